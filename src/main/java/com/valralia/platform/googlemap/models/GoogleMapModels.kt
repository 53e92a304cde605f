/*
 * Value types for the map, equal by content: locations, a camera that defaults to (0, 0) at zoom 3
 * and whose forceUpdate each move raises by one, and drawable shapes.
 */
package com.valralia.platform.googlemap.models

data class GoogleMapLocation(val latitude: Double, val longitude: Double)

data class GoogleMapCameraPositionState(
    val location: GoogleMapLocation = GoogleMapLocation(0.0, 0.0),
    val zoom: Float = 3f,
    val forceUpdate: Int = 0,
)

sealed interface GoogleMapComponent {
    data object Heat : GoogleMapComponent
    data class Marker(val coordinate: GoogleMapLocation) : GoogleMapComponent
    data class Polygon(val points: List<GoogleMapLocation>) : GoogleMapComponent
}
