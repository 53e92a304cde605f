/*
 * Runs view model intents in sequence and checks the state they leave. Within a test, one view
 * model carries its state from step to step, so later calls continue the earlier ones.
 */
package com.valralia.features.choose_on_map

import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType
import com.valralia.platform.googlemap.GPSLocationService
import com.valralia.platform.googlemap.models.GoogleMapCameraPositionState
import com.valralia.platform.googlemap.models.GoogleMapLocation
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class ChooseOnMapViewModelTest {
    private val a = GoogleMapLocation(0.0, 0.0)
    private val b = GoogleMapLocation(0.0, 10.0)
    private val c = GoogleMapLocation(10.0, 0.0)
    private val viewModel = ChooseOnMapViewModel()

    /** Runs the intents one after another and returns the state they leave. */
    private fun ChooseOnMapViewModel.after(vararg intents: ChooseOnMapViewModel.() -> Job) = runBlocking {
        // join waits for the intent and joinIntents for any work the container still runs, so the
        // state read next is settled.
        intents.forEach { it().join(); container.joinIntents() }
        stateFlow.value
    }

    private fun after(vararg intents: ChooseOnMapViewModel.() -> Job) = viewModel.after(*intents)

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun drawPolygon() {
        // The first added point also becomes the state's point; three open points are not valid.
        val open = after({ setType(ChooseMapSelectType.POLYGON) }, { addPoint(a) }, { addPoint(b) }, { addPoint(c) })
        assertEquals(listOf(a, b, c), open.points)
        assertEquals(a, open.point)
        assertFalse(open.isValid)

        // finishPolygon appends the closing point and clears the point.
        val closed = after({ finishPolygon(a) })
        assertEquals(listOf(a, b, c, a), closed.points)
        assertNull(closed.point)
        assertTrue(closed.isValid)

        // A closed ring takes no further points.
        val later = after({ addPoint(b) }, { finishPolygon(c) })
        assertEquals(closed.points, later.points)
        assertNull(later.point)
    }

    @Test
    fun defaultValue() {
        val point = after({ setDefault("POINT (2 1)") })
        assertEquals(GoogleMapLocation(1.0, 2.0), point.point)
        // WKT puts longitude first, so "2 1" is latitude 1, longitude 2; a point default centres
        // the camera there at zoom 15.
        assertEquals(GoogleMapCameraPositionState(GoogleMapLocation(1.0, 2.0), zoom = 15f), point.cameraPositionTemp)

        val polygon = ChooseOnMapViewModel().after({ setDefault("POLYGON ((0 0, 10 0, 0 10, 0 0))") })
        assertEquals(listOf(a, b, c, a), polygon.points)
        // The camera goes to the mean of all four points, the closing one included: (0+0+10+0)/4 =
        // 2.5 on each axis.
        assertEquals(GoogleMapLocation(2.5, 2.5), polygon.cameraPositionTemp.location)

        val unreadable = ChooseOnMapViewModel().after({ setDefault(" ") }, { setDefault("LINESTRING (0 0, 1 1)") })
        // Blank text or other WKT text leaves the state exactly InitState.
        assertEquals(ChooseOnMapState.InitState, unreadable)
    }

    @Test
    fun deleteClearsTheChoice() {
        val state = after({ setType(ChooseMapSelectType.POLYGON) }, { setPoint(a) }, { addPoint(b) }, { reset() })
        assertNull(state.point)
        assertTrue(state.points.isEmpty())
        assertFalse(state.isValid)
    }

    @Test
    fun locate() {
        val reported = GoogleMapCameraPositionState(GoogleMapLocation(50.0, 50.0), zoom = 7f, forceUpdate = 4)
        assertEquals(ChooseOnMapState.InitState.cameraPositionTemp, after({ moveToPoint() }, { moveToPolygon() }).cameraPositionTemp)

        val point = after({ setCameraPosition(reported) }, { setPoint(c) }, { moveToPoint() })
        // Moving to the point keeps the reported zoom of 7 and raises forceUpdate from 4 to 5.
        assertEquals(reported.copy(location = c, forceUpdate = 5), point.cameraPositionTemp)

        val polygon = after({ addPoint(a) }, { addPoint(b) }, { moveToPolygon() })
        // The polygon move centres midway between a and b at zoom 3; forceUpdate is 5, not one
        // above the previous move's 5.
        assertEquals(GoogleMapCameraPositionState(GoogleMapLocation(0.0, 5.0), zoom = 3f, forceUpdate = 5), polygon.cameraPositionTemp)
    }

    @Test
    fun myLocation() {
        val gps = object : GPSLocationService {
            override var latestGPSLocation: GoogleMapLocation? = null
            // Returning b while storing c as the last fix shows which of the two each path uses.
            override suspend fun getCurrentGPSLocationOneTime() = b.also { latestGPSLocation = c }
        }
        startKoin { modules(module { single<GPSLocationService> { gps } }) }

        val moved = after({ setPoint(a) }, { moveToMyLocation() })
        assertEquals(a, moved.point)
        // Without choose, the point stays and only the camera goes to the fresh fix b.
        assertEquals(b, moved.cameraPositionTemp.location)

        val chosen = after({ moveToMyLocation(choose = true) })
        assertEquals(c, chosen.point)
        // With choose, the point and the camera both take the last fix, c.
        assertEquals(c, chosen.cameraPositionTemp.location)
    }

    @Test
    fun zoomStopsAtItsBounds() {
        // A zoom button starts from the camera the map last reported, so a pan is kept.
        val panned = GoogleMapCameraPositionState(GoogleMapLocation(50.0, 50.0), zoom = 7f)
        assertEquals(panned.copy(zoom = 8f), after({ setCameraPosition(panned) }, { zoomIn() }).cameraPositionTemp)
        // Zooming out gives 6, one below the reported 7, not one below the 8 the zoom-in produced.
        assertEquals(panned.copy(zoom = 6f), after({ zoomOut() }).cameraPositionTemp)

        val atBounds = after({ setCameraPosition(panned.copy(zoom = 23f)) }, { zoomIn() }, { setCameraPosition(panned.copy(zoom = 3f)) }, { zoomOut() })
        // Zooming in at 23 and zooming out at 3 change nothing, and setCameraPosition does not
        // move cameraPositionTemp, so it stays at 6.
        assertEquals(panned.copy(zoom = 6f), atBounds.cameraPositionTemp)
    }
}
