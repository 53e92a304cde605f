/*
 * Drives the chooser sheet in Compose UI tests: each test shows the screen under the key "area"
 * and records every result the flow delivers, then clicks a button and checks what came back. Koin
 * is started and stopped around each test so the chooser can resolve its GPS service.
 */
package com.valralia.features.choose_on_map

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.valralia.appModule
import com.valralia.core.navigation.navigationResults
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class ChooseOnMapScreenTest {
    @get:Rule
    val rule = createComposeRule()
    private val results = mutableListOf<Pair<String, String>>()

    @Before
    fun setUp() {
        startKoin { modules(appModule) }
    }

    @After
    fun tearDown() {
        // Koin refuses a second start, so it stops here before the next test's setUp runs.
        stopKoin()
    }

    private fun open(type: String, default: String) {
        rule.setContent {
            BottomSheetNavigator { sheet ->
                LaunchedEffect(Unit) {
                    sheet.show(ChooseOnMapScreen(type, "area", default))
                    navigationResults.collect { results += it }
                }
            }
        }
    }

    private fun closes(button: String) {
        rule.onNodeWithText(button).performClick()
        rule.onNodeWithText(button).assertDoesNotExist()
    }

    @Test
    fun confirmHandsBackTheChosenPoint() {
        open("point", "POINT (2 1)")
        // The view model's intents run on the Swing thread: wait for the default to arrive.
        repeat(100) { if (runCatching { rule.onNodeWithText("Confirm").assertIsEnabled() }.isFailure) Thread.sleep(50) }
        // The wait above polls up to 100 times, 50 ms apart, about five seconds in all, and this
        // click follows even if Confirm never turned enabled.
        closes("Confirm")
        // The default is read as numbers and written back, so "2 1" returns as "2.0 1.0".
        assertEquals(listOf("area" to "POINT (2.0 1.0)"), results)
    }

    @Test
    fun cancelHandsBackNothing() {
        open("polygon", "POLYGON ((0 0, 10 0, 0 10, 0 0))")
        closes("Cancel")
        rule.waitForIdle()
        assertEquals(emptyList<Pair<String, String>>(), results)
    }

    @Test
    fun typeMatchingNoTitleThrows() {
        // Type names must match titles exactly, so "POINT" fails and the constructor itself
        // throws.
        assertThrows(RuntimeException::class.java) { ChooseOnMapScreen("POINT", "area") }
    }
}
