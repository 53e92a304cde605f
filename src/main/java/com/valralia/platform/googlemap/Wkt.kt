/*
 * Turns map locations into WKT text and back. Parsing never throws: it gives null or an empty list
 * for any text other than one point or one ring of number pairs.
 */
package com.valralia.platform.googlemap

import com.valralia.platform.googlemap.models.GoogleMapLocation

// Locations travel as WKT text: POINT (lng lat) and POLYGON ((lng lat, lng lat, ...)).

private fun coordinates(location: GoogleMapLocation) = "${location.longitude} ${location.latitude}"

/**
 * GoogleMapLocation(1.5, -2.0) becomes POINT (-2.0 1.5).
 */
fun toPointString(location: GoogleMapLocation) = "POINT (${coordinates(location)})"

fun toPolygonString(points: List<GoogleMapLocation>) =
    points.joinToString(", ", "POLYGON ((", "))", transform = ::coordinates)

private fun parseCoordinates(text: String): GoogleMapLocation? {
    // The return inside map leaves parseCoordinates itself, so one non-numeric token makes the
    // whole pair null.
    val numbers = text.trim().split(Regex("\\s+")).map { it.toDoubleOrNull() ?: return null }
    return if (numbers.size == 2) GoogleMapLocation(latitude = numbers[1], longitude = numbers[0]) else null
}

fun String.parsePoint(): GoogleMapLocation? =
    Regex("""POINT\s*\(([^()]*)\)""").matchEntire(trim())?.let { parseCoordinates(it.groupValues[1]) }

fun String.parsePolygon(): List<GoogleMapLocation> {
    val ring = Regex("""POLYGON\s*\(\(([^()]*)\)\)""").matchEntire(trim()) ?: return emptyList()
    // One unreadable pair empties the whole result; parsePolygon checks neither closure nor point
    // count, while isPolygon does.
    return ring.groupValues[1].split(",").map { parseCoordinates(it) ?: return emptyList() }
}

/** A closed ring: more than three points, the last repeating the first. */
val List<GoogleMapLocation>.isPolygon: Boolean get() = size > 3 && first() == last()
