/*
 * Shares one mutable dark-mode flag through the composition, false wherever no provider sets
 * another.
 */
package com.valralia.core.theme

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf

val LocalThemeIsDark = compositionLocalOf<MutableState<Boolean>> { mutableStateOf(false) }
