/*
 * Carries sheet results from the sheet that hides to whoever collects navigationResults.
 */
package com.valralia.core.navigation

import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import kotlinx.coroutines.flow.MutableSharedFlow

/** Results handed back by hidden sheets, as key to value, for the screens that opened them. */
val navigationResults = MutableSharedFlow<Pair<String, String>>(extraBufferCapacity = 16)

fun hideWithResult(navigator: BottomSheetNavigator, key: String, value: String) {
    // The value is emitted before hiding; with no collector it is dropped, since the flow keeps no
    // replay.
    navigationResults.tryEmit(key to value)
    navigator.hide()
}
