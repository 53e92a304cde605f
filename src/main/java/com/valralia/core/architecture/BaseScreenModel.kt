/*
 * Gives every screen model an Orbit container whose intents run on the screen model's coroutine
 * scope, so they stop when Voyager disposes the model; subclasses pass only the initial state.
 */
package com.valralia.core.architecture

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.KoinComponent
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.container

/** A screen model whose state lives in an Orbit container on the screen model's scope. */
abstract class BaseScreenModel<STATE : Any, SIDE_EFFECT : Any>(initialState: STATE) :
    ScreenModel, ContainerHost<STATE, SIDE_EFFECT>, KoinComponent {

    override val container: Container<STATE, SIDE_EFFECT> = screenModelScope.container(initialState)

    /**
     * Tests read stateFlow.value here once intents have finished.
     */
    val stateFlow: StateFlow<STATE> get() = container.stateFlow
}
