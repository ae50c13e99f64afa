/*
 * Maps each ReloadClassesFinished event to Unit, so only the fact that a reload finished is kept.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

object ScreenRefreshedMapper : Function<Classes.Event.ReloadClassesFinished, Unit> {
    override fun apply(it: Classes.Event.ReloadClassesFinished) = Unit
}
