/*
 * Checks WKT output and parsing: a closed ring survives writing and reading, and malformed or
 * other text gives null or an empty list.
 */
package com.valralia.platform.googlemap

import com.valralia.platform.googlemap.models.GoogleMapLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class WktTest {
    private val ring = listOf(GoogleMapLocation(1.5, -2.0), GoogleMapLocation(3.0, 4.0), GoogleMapLocation(-5.0, 6.0), GoogleMapLocation(1.5, -2.0))

    @Test
    fun pointAndPolygonRoundTrip() {
        assertEquals("POINT (-2.0 1.5)", toPointString(ring[0]))
        assertEquals(ring[0], toPointString(ring[0]).parsePoint())
        // Longitude comes first in each pair, and the closing point is written as given.
        assertEquals("POLYGON ((-2.0 1.5, 4.0 3.0, 6.0 -5.0, -2.0 1.5))", toPolygonString(ring))
        assertEquals(ring, toPolygonString(ring).parsePolygon())
    }

    @Test
    fun otherTextIsNeitherPointNorPolygon() {
        // Each text is passed as the assertion message, so a failure names its input.
        listOf("", "POINT (1)", "POINT (a b)", "POLYGON ((0 0, 1 1))", "LINESTRING (0 0, 1 1)").forEach { assertNull(it, it.parsePoint()) }
        listOf("", "POINT (0 0)", "POLYGON ((0 0, 1 x))", "POLYGON (0 0, 1 1)").forEach { assertTrue(it, it.parsePolygon().isEmpty()) }
    }
}
