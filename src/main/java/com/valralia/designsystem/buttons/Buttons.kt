/*
 * Thin Material 3 button wrappers fix the content to a text title or an icon, so callers pass only
 * a label and a click action.
 */
package com.valralia.designsystem.buttons

import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun AppButton(modifier: Modifier = Modifier, title: String, enabled: Boolean = true, onClick: () -> Unit) {
    Button(onClick = onClick, modifier = modifier, enabled = enabled) { Text(title) }
}

@Composable
fun AppTonalButton(modifier: Modifier = Modifier, title: String, onClick: () -> Unit) {
    FilledTonalButton(onClick = onClick, modifier = modifier) { Text(title) }
}

/**
 * The colour fills the button's container behind the icon, and the vector's own name becomes the
 * content description read by accessibility services.
 */
@Composable
fun AppIconButton(imageVector: ImageVector, color: Color, onClick: () -> Unit) {
    IconButton(onClick = onClick, colors = IconButtonDefaults.iconButtonColors(containerColor = color)) {
        Icon(imageVector = imageVector, contentDescription = imageVector.name)
    }
}
