/*
 * Adapts createChooseDetailsAppEvent into a two-argument Kotlin function object, passing the
 * details event and the module straight through.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.data.AppEvent

private object ChooseDetailsAppEventFunction : (Classes.Event.ChooseDetails, Module) -> AppEvent {
    override fun invoke(event: Classes.Event.ChooseDetails, module: Module): AppEvent =
        createChooseDetailsAppEvent(event, module)
}
