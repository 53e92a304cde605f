/*
 * Holds the state for picking either one map location or a polygon of vertices, and turns user
 * actions into camera targets. The map reports its camera through setCameraPosition into
 * cameraPosition, and each move or zoom writes cameraPositionTemp as a copy of that reported
 * position with a new location, zoom or forceUpdate. setDefault seeds the selection from a string,
 * then schedules moveToPoint or moveToPolygon. Vertices build up through addPoint and
 * finishPolygon until state.isPolygon holds, and after that both ignore input until reset empties
 * the list.
 */
package com.valralia.features.choose_on_map

import cafe.adriel.voyager.core.model.screenModelScope
import com.valralia.core.architecture.BaseScreenModel
import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType
import com.valralia.platform.googlemap.GPSLocationService
import com.valralia.platform.googlemap.isPolygon
import com.valralia.platform.googlemap.parsePoint
import com.valralia.platform.googlemap.parsePolygon
import com.valralia.platform.googlemap.models.GoogleMapCameraPositionState
import com.valralia.platform.googlemap.models.GoogleMapLocation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.inject

class ChooseOnMapViewModel : BaseScreenModel<ChooseOnMapState, Any>(
    ChooseOnMapState.InitState
) {

    /**
     * Used only by moveToMyLocation.
     */
    private val locationService by inject<GPSLocationService>()

    fun setPoint(point: GoogleMapLocation?) = intent {
        reduce { state.copy(point = point) }
    }

    fun addPoint(point: GoogleMapLocation) = intent {
        // Once the stored vertices already form a polygon, taps are ignored; reset must run before
        // a new shape can be drawn.
        if (state.isPolygon) return@intent
        val newPoints = state.points + point
        // Once the vertex list passes isPolygon, the single point is cleared; until then it
        // tracks the first vertex.
        if(newPoints.isPolygon){
            reduce { state.copy(points = newPoints, point = null) }
        } else{
            reduce { state.copy(points = newPoints, point = newPoints.firstOrNull()) }
        }
    }

    /**
     * Blank input leaves state unchanged. A string that parses as a point wins, and the polygon
     * parse runs only when the point parse returns null; an empty polygon result also changes
     * nothing.
     */
    fun setDefault(default: String) = intent {
        if (default.isBlank()) return@intent
        val point = default.parsePoint()
        if (point != null) {
            reduce {
                state.copy(
                    point = point,
                    cameraPositionTemp = state.cameraPosition.copy(
                        location = point,
                        zoom = 15f
                    )
                )
            }
            // The launched move reads state after the reduce above, so moveToPoint sees the parsed
            // point and also bumps forceUpdate, which this reduce does not.
            screenModelScope.launch {
                delay(100)
                moveToPoint()
            }
            return@intent
        }
        val points = default.parsePolygon()
        if (points.isNotEmpty()) {
            // The centre is the plain mean of the vertices, e.g. (0,0), (0,10), (10,10) gives
            // latitude 3.33 and longitude 6.67. Zoom 1 here is replaced by zoom 3 when
            // moveToPolygon runs 100 ms later.
            val lng = points.map { it.longitude }.average()
            val lat = points.map { it.latitude }.average()

            reduce {
                state.copy(
                    points = points,
                    cameraPositionTemp = state.cameraPosition.copy(
                        location = GoogleMapLocation(lat, lng),
                        zoom = 1f,
                    )
                )
            }
            screenModelScope.launch {
                delay(100)
                moveToPolygon()
            }
        }
    }

    fun setType(type: ChooseMapSelectType) = intent {
        reduce { state.copy(type = type) }
    }

    fun finishPolygon(point: GoogleMapLocation) = intent {
        // Same guard as addPoint: a finished polygon cannot be extended.
        if (state.isPolygon) return@intent
        // The final vertex is appended without the isPolygon check that addPoint applies.
        reduce { state.copy(point = null, points = state.points + point) }
        screenModelScope.launch {
            delay(100)
            moveToPolygon()
        }
    }

    /**
     * Clears only the selection; type and both camera positions are kept.
     */
    fun reset() = intent {
        reduce {
            state.copy(
                points = listOf(),
                point = null
            )
        }
    }

    /**
     * Each call raises forceUpdate by one, so moving twice to the same point still yields a
     * different cameraPositionTemp. With no point set, nothing changes.
     */
    fun moveToPoint() = intent {
        val point = state.point
        if (point != null)
            reduce {
                state.copy(
                    cameraPositionTemp = state.cameraPosition.copy(
                        location = point,
                        forceUpdate = state.cameraPosition.forceUpdate + 1
                    )
                )
            }
    }

    fun moveToPolygon() = intent {
        if (state.points.isNotEmpty()) {
            // Center the camera on the average of the polygon's vertices
            val latitude = state.points.map { it.latitude }.average()
            val longitude = state.points.map { it.longitude }.average()

            reduce {
                state.copy(
                    cameraPositionTemp = state.cameraPosition.copy(
                        zoom = 3f,
                        location = GoogleMapLocation(latitude = latitude, longitude = longitude),
                        forceUpdate = state.cameraPosition.forceUpdate + 1
                    )
                )
            }
        }
    }

    fun zoomIn() = intent {
        // Zoom steps by 1 from the camera the map last reported and stops once it reaches 23.
        if (state.cameraPosition.zoom >= 23f) return@intent
        // The limit is checked before the step, so a reported zoom of 22.5 becomes 23.5. Zooming,
        // unlike the move methods, leaves forceUpdate as it is.
        reduce {
            state.copy(
                cameraPositionTemp = state.cameraPosition.copy(
                    zoom = state.cameraPosition.zoom + 1
                )
            )
        }
    }

    fun zoomOut() = intent {
        // Zooming out stops once the reported zoom reaches 3.
        if (state.cameraPosition.zoom <= 3f) return@intent
        // The same order applies here: a reported zoom of 3.5 steps down to 2.5.
        reduce {
            state.copy(
                cameraPositionTemp = state.cameraPosition.copy(
                    zoom = state.cameraPosition.zoom - 1
                )
            )
        }
    }

    /**
     * The only method that changes cameraPosition; all others derive cameraPositionTemp from it.
     */
    fun setCameraPosition(cameraPosition: GoogleMapCameraPositionState) = intent {
        reduce { state.copy(cameraPosition = cameraPosition) }
    }

    fun moveToMyLocation(
        choose: Boolean = false
    ) = intent {
        // The last known location is preferred, and a one-time fetch happens only when it is null.
        val location = locationService.latestGPSLocation
            ?: locationService.getCurrentGPSLocationOneTime()
        // With choose true the location also becomes the selected point; otherwise only the camera
        // moves.
        reduce {
            state.copy(
                point = if (choose) location else state.point,
                cameraPositionTemp = state.cameraPosition.copy(
                    location = location,
                    forceUpdate = state.cameraPosition.forceUpdate + 1
                )
            )
        }
    }

}
