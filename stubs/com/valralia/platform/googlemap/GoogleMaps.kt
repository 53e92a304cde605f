// Stand-in for the Google Maps renderer: a plain Canvas map with a linear projection centred on
// the camera, 256 * 2^zoom / 360 pixels per degree, a grid line every 256 pixels.
package com.valralia.platform.googlemap

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.valralia.platform.googlemap.models.GoogleMapCameraPositionState
import com.valralia.platform.googlemap.models.GoogleMapComponent
import com.valralia.platform.googlemap.models.GoogleMapLocation
import kotlin.math.floor
import kotlin.math.pow

private class Projection(val camera: GoogleMapCameraPositionState, val size: Size) {
    /**
     * Latitude is linear here, unlike Google Maps' Web Mercator, which stretches latitude away
     * from the equator; only the longitude spacing matches its 256 * 2^zoom world width.
     */
    val pixelsPerDegree = 256 * 2.0.pow(camera.zoom.toDouble()) / 360

    fun toOffset(location: GoogleMapLocation) = Offset(
        (size.width / 2 + (location.longitude - camera.location.longitude) * pixelsPerDegree).toFloat(),
        (size.height / 2 - (location.latitude - camera.location.latitude) * pixelsPerDegree).toFloat(),
    )

    fun toLocation(offset: Offset) = GoogleMapLocation(
        latitude = camera.location.latitude - (offset.y - size.height / 2) / pixelsPerDegree,
        longitude = camera.location.longitude + (offset.x - size.width / 2) / pixelsPerDegree,
    )
}

@Composable
fun GoogleMaps(
    modifier: Modifier,
    cameraState: GoogleMapCameraPositionState,
    isDarkMode: Boolean,
    onCameraUpdate: (GoogleMapCameraPositionState) -> Unit,
    components: List<GoogleMapComponent>,
    onTap: (GoogleMapComponent) -> Unit,
    onLongClick: (GoogleMapLocation) -> Unit,
) {
    // The camera is only echoed back: with no pan or pinch handling here, it changes only when the
    // caller moves it, unlike on a real Google map.
    LaunchedEffect(cameraState) { onCameraUpdate(cameraState) }
    val markers = components.filterIsInstance<GoogleMapComponent.Marker>()
    Canvas(
        modifier.pointerInput(cameraState, markers) {
            val projection = Projection(cameraState, size.toSize())
            detectTapGestures(
                onLongPress = { onLongClick(projection.toLocation(it)) },
                onTap = { tap ->
                    markers.firstOrNull { (projection.toOffset(it.coordinate) - tap).getDistance() < 16.dp.toPx() }
                        ?.let(onTap)
                },
            )
        }
    ) {
        val projection = Projection(cameraState, size)
        drawRect(if (isDarkMode) Color(0xFF263238) else Color(0xFFE3EDD5))
        val gridColor = if (isDarkMode) Color(0xFF455A64) else Color(0xFFB8C7A8)
        val origin = projection.toOffset(GoogleMapLocation(0.0, 0.0))
        val firstX = origin.x - 256 * floor(origin.x / 256)
        val firstY = origin.y - 256 * floor(origin.y / 256)
        for (x in generateSequence(firstX) { it + 256 }.takeWhile { it < size.width })
            drawLine(gridColor, Offset(x, 0f), Offset(x, size.height))
        for (y in generateSequence(firstY) { it + 256 }.takeWhile { it < size.height })
            drawLine(gridColor, Offset(0f, y), Offset(size.width, y))
        components.forEach { component ->
            when (component) {
                is GoogleMapComponent.Heat -> {}
                is GoogleMapComponent.Marker -> drawCircle(Color(0xFFD32F2F), 8.dp.toPx(), projection.toOffset(component.coordinate))
                is GoogleMapComponent.Polygon -> component.points.map(projection::toOffset).zipWithNext { a, b ->
                    drawLine(Color(0xFF1565C0), a, b, strokeWidth = 3.dp.toPx())
                }
            }
        }
    }
}
