/*
 * Checks the state's validity rules directly on copies of InitState, without a view model.
 */
package com.valralia.features.choose_on_map

import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType
import com.valralia.platform.googlemap.models.GoogleMapLocation
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChooseOnMapStateTest {
    private val a = GoogleMapLocation(0.0, 0.0)
    /**
     * b lies 10 degrees east of a, and c lies 10 degrees north of it.
     */
    private val b = GoogleMapLocation(0.0, 10.0)
    private val c = GoogleMapLocation(10.0, 0.0)

    private fun polygon(vararg points: GoogleMapLocation) =
        ChooseOnMapState.InitState.copy(type = ChooseMapSelectType.POLYGON, points = points.toList())

    @Test
    fun polygonIsValidOnlyAsAClosedRingOfFour() {
        // Four points that don't close, and a closed ring of only three, both fail.
        listOf(polygon(a, b, c, b), polygon(a, b, a)).forEach {
            assertFalse(it.isPolygon)
            assertFalse(it.isValid)
        }
        val closed = polygon(a, b, c, a)
        assertTrue(closed.isPolygon)
        assertTrue(closed.isValid)
    }

    @Test
    fun pointIsValidOnlyWithAPoint() {
        val point = ChooseOnMapState.InitState.copy(type = ChooseMapSelectType.POINT)
        assertFalse(point.isValid)
        assertTrue(point.copy(point = a).isValid)
        // Validity needs a chosen type: with InitState's own type, neither a point nor a closed
        // ring counts.
        assertFalse(ChooseOnMapState.InitState.copy(point = a, points = listOf(a, b, c, a)).isValid)
    }

}
