/*
 * Maps a Lifecycle event to the Module of the screen it reports on.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

internal object LifecycleModuleMapper : Function<AppEvent.System.Lifecycle, Module> {

    override fun apply(it: AppEvent.System.Lifecycle): Module = it.screen.module
}
