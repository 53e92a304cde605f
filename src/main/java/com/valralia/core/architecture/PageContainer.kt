/*
 * Stacks a page vertically: the toolbar, then a box that takes all the height the others leave,
 * then the bottom actions, with an optional full-width progress bar at the very bottom.
 */
package com.valralia.core.architecture

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A page: toolbar on top, content filling the rest, bottom actions below it. */
@Composable
fun PageContainer(
    showBottomAnimationLoading: Boolean,
    toolbar: @Composable () -> Unit,
    content: @Composable BoxScope.() -> Unit,
    bottomActions: @Composable () -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        toolbar()
        // weight(1f) gives the content only the leftover height, so the toolbar and actions keep
        // their natural size however large the content grows.
        Box(Modifier.fillMaxWidth().weight(1f), content = content)
        bottomActions()
        if (showBottomAnimationLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
    }
}
