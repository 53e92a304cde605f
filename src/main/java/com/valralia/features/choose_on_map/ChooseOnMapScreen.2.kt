package com.valralia.features.choose_on_map

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddLocationAlt
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.LocationSearching
import androidx.compose.material.icons.filled.Polyline
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.valralia.designsystem.buttons.AppIconButton
import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType

/**
 * Buttons stack top to bottom in declaration order. All share the same translucent gray, so only
 * the icon tells them apart.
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
        // Shown only for POINT. In POLYGON mode the column has one fewer button, so the location
        // and zoom buttons sit one slot higher.
        if (type == ChooseMapSelectType.POINT) {
            AppIconButton(
                imageVector = Icons.Default.AddLocationAlt,
                color = Color.Gray.copy(alpha = 0.2f),
                onClick = moveToMyLocationAndChoose
            )
        }
        AppIconButton(
            imageVector = Icons.Default.LocationSearching,
            color = Color.Gray.copy(alpha = 0.2f),
            onClick = moveToMyLocation
        )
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
