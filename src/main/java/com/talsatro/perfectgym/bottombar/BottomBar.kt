/*
 * Bottom bar contract: one event for choosing a module, and a state of selected and hidden
 * modules.
 */
package com.talsatro.perfectgym.bottombar

import com.talsatro.perfectgym.Module

interface BottomBar {

    sealed class Event {

        data class ChooseModule(val module: Module) : Event()
    }

    data class State(
        val selectedModule: Module,
        val hiddenModules: Set<Module> = emptySet()
    )
}
