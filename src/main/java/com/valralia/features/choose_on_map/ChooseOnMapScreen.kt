/*
 * Shows a map in a bottom sheet where the user picks either one point or a polygon, then returns
 * the choice as a string under a result key. The screen resolves its mode from the type string
 * when it is built. Content reads the view model's state, gives it the mode and the default value,
 * and sends long presses, marker taps and button clicks to it. It asks for location permission
 * before moving the camera to the user's location. Confirm turns the chosen point or polygon into
 * a string and closes the sheet with it, while Cancel closes the sheet with no result.
 */
package com.valralia.features.choose_on_map

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddLocationAlt
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.LocationSearching
import androidx.compose.material.icons.filled.Polyline
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator

import com.valralia.core.architecture.PageContainer
import com.valralia.core.navigation.hideWithResult
import com.valralia.core.theme.LocalThemeIsDark
import com.valralia.designsystem.buttons.AppButton
import com.valralia.designsystem.buttons.AppIconButton
import com.valralia.designsystem.buttons.AppTonalButton
import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType
import com.valralia.dynamic.ui.components.AppToolbar
import com.valralia.platform.googlemap.GoogleMaps
import com.valralia.platform.googlemap.models.GoogleMapComponent
import com.valralia.platform.googlemap.toPointString
import com.valralia.platform.googlemap.toPolygonString
import com.valralia.platform.permission.PermissionState
import com.valralia.platform.permission.RequestPermission

import kotlinx.coroutines.launch

/**
 * The type is matched against each entry's title, resultKey names the result slot that
 * hideWithResult fills, and default is handed to the view model once on first launch.
 */
class ChooseOnMapScreen(private val type: String, private val resultKey: String, private val default: String = ""): Screen {

    /**
     * Resolved at construction, so an unknown type string throws before anything is composed; for
     * example, a type that equals no entry's title fails when the screen is created.
     */
    private val typeValue = ChooseMapSelectType.entries.firstOrNull { it.title == type }
        ?: throw RuntimeException()

    @Composable
    override fun Content() {

        // rememberScreenModel ties the view model to this screen, so it outlives recomposition and
        // its state is not rebuilt on every frame.
        val viewModel = rememberScreenModel { ChooseOnMapViewModel() }
        // Every new state value from the flow recomposes this content, which redraws the map, the
        // components and the Confirm button's enabled flag.
        val state by viewModel.stateFlow.collectAsState()
        val bottomSheetNavigator = LocalBottomSheetNavigator.current

        // Either of these two flags, while true, keeps the permission request below in
        // composition; the buttons set them, and the permission callback clears them.
        var openLocation by remember { mutableStateOf(false) }
        var openLocationAndChoose by remember { mutableStateOf(false) }
        var isGrantedLocation by remember { mutableStateOf<Boolean?>(null) }

        val scope = rememberCoroutineScope()
        // The permission is only requested after a location button was pressed, not when the
        // screen opens.
        if (openLocation || openLocationAndChoose) {
            RequestPermission(
                permissionState = PermissionState.ACCESS_FINE_LOCATION,
                enableIfNotGranted = true,
                rationale = "App requires access to your location",
                rationaleSubTitle = "You can enable this permission in the settings",
            ) {
                // The callback's argument is whether fine location was granted.
                isGrantedLocation = it
                // The plain location request is cleared at once, unlike the choose variant below.
                openLocation = false

                // openLocationAndChoose is read when the coroutine starts and cleared only after
                // moveToMyLocation returns; a denied permission skips that call. Until then the
                // permission request stays composed.
                scope.launch {
                    // The flag tells moveToMyLocation whether the request came from the button
                    // that also chooses the location.
                    if (it) viewModel.moveToMyLocation(openLocationAndChoose)
                    openLocationAndChoose = false

                }
            }
        }
        // Keyed on the view model, so this runs once per view model instance, after the first
        // composition; the first frame therefore shows the view model's initial state.
        LaunchedEffect(viewModel){
            viewModel.setType(typeValue)
            viewModel.setDefault(default)
        }
        // The map fills the content area, and the button column is placed over its bottom end
        // edge.
        PageContainer(
            showBottomAnimationLoading = false,
            toolbar = { AppToolbar(title = typeValue.name) },
            content = {
                GoogleMaps(
                    modifier = Modifier.fillMaxSize(),
                    cameraState = state.cameraPositionTemp,
                    isDarkMode = LocalThemeIsDark.current.value,
                    onCameraUpdate = { viewModel.setCameraPosition(it) },
                    components = state.mapComponents,
                    onTap = {
                        when (it) {
                            is GoogleMapComponent.Heat -> {}
                            is GoogleMapComponent.Marker ->{
                                // Tapping the first point again closes the polygon
                                if (
                                    state.points.isNotEmpty()
                                    && state.points.firstOrNull() == it.coordinate
                                ) viewModel.finishPolygon(it.coordinate)
                            }
                            is GoogleMapComponent.Polygon -> {}
                        }
                    },
                    onLongClick = { point ->
                        when (typeValue) {
                            // In POINT mode a long press hands the pressed coordinate to setPoint.
                            ChooseMapSelectType.POINT -> viewModel.setPoint(point)
                            // In POLYGON mode each long press hands one more coordinate to
                            // addPoint, so vertices are added in press order.
                            ChooseMapSelectType.POLYGON -> viewModel.addPoint(point)
                        }
                    },
                )
                GoogleMapButtons(
                    modifier = Modifier.align(Alignment.BottomEnd).padding(bottom = 16.dp),
                    type = typeValue,
                    deletePoint = { viewModel.reset() },
                    moveToPoint = { viewModel.moveToPoint() },
                    moveToPolygon = { viewModel.moveToPolygon() },
                    moveToMyLocation = { openLocation = true },
                    moveToMyLocationAndChoose = { openLocationAndChoose = true },
                    zoomIn = { viewModel.zoomIn() },
                    zoomOut = { viewModel.zoomOut() },
                )
            },
            bottomActions = {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Cancel only hides the sheet and sets no result under resultKey.
                    AppTonalButton(
                        modifier = Modifier.weight(1f),
                        title = "Cancel",
                        onClick = { bottomSheetNavigator.hide() },
                    )
                    // Puts a 16dp gap between the two equal-width buttons.
                    Spacer(Modifier.width(16.dp))
                    // Confirm stays disabled until state.isValid holds.
                    AppButton(
                        modifier = Modifier.weight(1f),
                        title = "Confirm",
                        enabled = state.isValid,
                        onClick = {
                            when (typeValue) {
                                // With no point chosen, the result is an empty string, because
                                // orEmpty turns the null from let into "".
                                ChooseMapSelectType.POINT -> hideWithResult(bottomSheetNavigator, resultKey, state.point?.let { toPointString(it) }.orEmpty())
                                // The whole points list is turned into one string, in the order
                                // the points were added.
                                ChooseMapSelectType.POLYGON -> hideWithResult(bottomSheetNavigator, resultKey, toPolygonString(state.points))
                            }
                        },
                    )
                }
            },
        )
    }
}

/**
 * Draws the map's control column as icon buttons with the same translucent gray background, from
 * top to bottom: delete, focus on the selection, choose my location (POINT mode only), my
 * location, zoom in and zoom out. It holds no state of its own and only forwards clicks to the
 * callbacks it is given.
 */
@Composable
internal fun GoogleMapButtons(
    modifier: Modifier,
    type: ChooseMapSelectType,
    deletePoint: () -> Unit,
    moveToPoint: () -> Unit,
    moveToPolygon: () -> Unit,
    moveToMyLocation: () -> Unit,
    moveToMyLocationAndChoose: () -> Unit,
    zoomIn: () -> Unit,
    zoomOut: () -> Unit
) {
    Column(modifier = modifier) {
        AppIconButton(
            imageVector = Icons.Default.Delete,
            color = Color.Gray.copy(alpha = 0.2f),
            onClick = deletePoint
        )
        // Both the icon and the action depend on the mode, so this button moves the camera to the
        // single point in POINT mode and to the polygon in POLYGON mode.
        AppIconButton(
            imageVector =
                when (type) {
                    ChooseMapSelectType.POINT -> Icons.Default.LocationOn
                    ChooseMapSelectType.POLYGON -> Icons.Default.Polyline
                },
            color = Color.Gray.copy(alpha = 0.2f),
            onClick = {
                when (type) {
                    ChooseMapSelectType.POINT -> moveToPoint()
                    ChooseMapSelectType.POLYGON -> moveToPolygon()
                }
            }
        )
        // Only POINT mode shows this button, so moveToMyLocationAndChoose is never called in
        // POLYGON mode.
        if (type == ChooseMapSelectType.POINT) {
            AppIconButton(
                imageVector = Icons.Default.AddLocationAlt,
                color = Color.Gray.copy(alpha = 0.2f),
                onClick = moveToMyLocationAndChoose
            )
        }
        // Shown in both modes; it only leads to moving the camera, through the permission request
        // in the screen.
        AppIconButton(
            imageVector = Icons.Default.LocationSearching,
            color = Color.Gray.copy(alpha = 0.2f),
            onClick = moveToMyLocation
        )
        // Zoom in and zoom out are plain pass-throughs to the view model's zoom calls.
        AppIconButton(
            imageVector = Icons.Default.Add,
            color = Color.Gray.copy(alpha = 0.2f),
            onClick = zoomIn
        )
        AppIconButton(
            imageVector = Icons.Default.Remove,
            color = Color.Gray.copy(alpha = 0.2f),
            onClick = zoomOut
        )
    }
}
