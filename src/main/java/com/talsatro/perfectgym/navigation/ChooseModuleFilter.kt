/*
 * RxJava filter that keeps ChooseModule events unless their module is Module.UNKNOWN.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Predicate

internal object ChooseModuleFilter : Predicate<AppEvent.User.ChooseModule> {
    override fun test(it: AppEvent.User.ChooseModule): Boolean = it.module != Module.UNKNOWN
}
