// Stand-in for Voyager's bottom-sheet navigator, which is not served for the desktop: the shown
// screen is drawn by Voyager's Navigator in a sheet over the content, and hide() removes it.
package cafe.adriel.voyager.navigator.bottomSheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator

class BottomSheetNavigator {
    var screen by mutableStateOf<Screen?>(null)
        private set

    fun show(screen: Screen) {
        this.screen = screen
    }

    fun hide() {
        screen = null
    }
}

val LocalBottomSheetNavigator = staticCompositionLocalOf<BottomSheetNavigator> { error("No BottomSheetNavigator") }

@Composable
fun BottomSheetNavigator(content: @Composable (BottomSheetNavigator) -> Unit) {
    val navigator = remember { BottomSheetNavigator() }
    CompositionLocalProvider(LocalBottomSheetNavigator provides navigator) {
        Box(Modifier.fillMaxSize()) {
            content(navigator)
            // The dim layer ignores taps and the sheet appears without animation, while Voyager's
            // modal sheet animates and hides on a scrim tap.
            navigator.screen?.let { screen ->
                Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)))
                Surface(Modifier.fillMaxHeight(0.9f).align(Alignment.BottomCenter)) {
                    key(screen) { Navigator(screen) }
                }
            }
        }
    }
}
