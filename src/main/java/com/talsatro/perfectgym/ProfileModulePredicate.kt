/*
 * Passes a ChooseModule event only when the chosen module is Module.PROFILE.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Predicate

internal object ProfileModulePredicate : Predicate<AppEvent.User.ChooseModule> {

    override fun test(it: AppEvent.User.ChooseModule): Boolean = it.module == Module.PROFILE
}
