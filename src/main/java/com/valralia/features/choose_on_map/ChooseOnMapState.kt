/*
 * Holds the choose-on-map selection (an optional single point or a list of outline points, two
 * camera states and the selection type) and derives, once per instance, the map components to draw
 * and whether the selection is valid.
 */
package com.valralia.features.choose_on_map

import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType
import com.valralia.platform.googlemap.isPolygon
import com.valralia.platform.googlemap.models.GoogleMapCameraPositionState
import com.valralia.platform.googlemap.models.GoogleMapComponent
import com.valralia.platform.googlemap.models.GoogleMapLocation

data class ChooseOnMapState(
    val point: GoogleMapLocation?,
    val points: List<GoogleMapLocation>,
    val cameraPosition: GoogleMapCameraPositionState,
    val cameraPositionTemp: GoogleMapCameraPositionState,
    val type: ChooseMapSelectType?,
) {

    val isPolygon: Boolean = points.isPolygon
    /**
     * The Polygon is always added, even when points is empty; the Marker comes before it only when
     * point is set.
     */
    val mapComponents: List<GoogleMapComponent> = listOfNotNull(
        point?.let { GoogleMapComponent.Marker(it) },
        GoogleMapComponent.Polygon(points),
    )

    // A polygon selection is valid only when its outline is closed
    val isValid: Boolean = when (type) {
        ChooseMapSelectType.POINT -> point != null
        // More than three points are needed, so a triangle takes four, with its first point
        // repeated last.
        ChooseMapSelectType.POLYGON -> points.size > 3 && points.first() == points.last()
        null -> false
    }

    companion object {
        /**
         * Nothing is selected and type is null, so isValid starts false.
         */
        val InitState = ChooseOnMapState(
            point = null,
            points = emptyList(),
            cameraPosition = GoogleMapCameraPositionState(),
            cameraPositionTemp = GoogleMapCameraPositionState(),
            type = null,
        )
    }
}
