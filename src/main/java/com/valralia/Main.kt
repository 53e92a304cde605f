/*
 * Runs the map chooser as a desktop app. The arguments pick the shape and a preselected value,
 * Koin supplies the desktop GPS source, and the window opens the chooser sheet at once. Each
 * result is printed as key=value, and the centred button reopens the sheet.
 */
package com.valralia

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.valralia.core.navigation.navigationResults
import com.valralia.features.choose_on_map.ChooseOnMapScreen
import com.valralia.platform.googlemap.DesktopGPSLocationService
import com.valralia.platform.googlemap.GPSLocationService
import org.koin.core.context.startKoin
import org.koin.dsl.module

/**
 * One GPS source is shared by every lookup for the whole run.
 */
val appModule = module { single<GPSLocationService> { DesktopGPSLocationService() } }

/** Opens the "choose on map" sheet: args are the type (point or polygon) and an optional default. */
fun main(args: Array<String>) {
    val type = args.getOrElse(0) { "point" }
    val default = args.getOrElse(1) { "" }
    // Results come back under the key "result", so each printed line starts with result=.
    val screen = ChooseOnMapScreen(type, "result", default)
    startKoin { modules(appModule) }
    application {
        Window(onCloseRequest = ::exitApplication, title = "Choose on map") {
            MaterialTheme {
                BottomSheetNavigator { sheet ->
                    LaunchedEffect(Unit) {
                        sheet.show(screen)
                        // collect never returns, so it must come after show; the effect keeps
                        // listening for as long as the sheet navigator stays composed.
                        navigationResults.collect { (key, value) -> println("$key=$value") }
                    }
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Button(onClick = { sheet.show(screen) }) { Text("Choose on map") }
                    }
                }
            }
        }
    }
}
