/*
 * Maps a ChooseModule event to a Navigate to that module's firstScreen, with stacking off and
 * clearing on.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate
import com.talsatro.perfectgym.firstScreen

import io.reactivex.functions.Function

internal object ChooseModuleNavigation : Function<AppEvent.User.ChooseModule, Navigate> {
    /**
     * Here stack = false and clear = true are set by name, so a module switch differs from the
     * plain screen mappers.
     */
    override fun apply(it: AppEvent.User.ChooseModule) = Navigate(it.module.firstScreen, stack = false, clear = true)
}
