/*
 * Extracts the Module carried by a ChooseModule user event, for use as a stream mapper.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

internal object ChosenModuleMapper : Function<AppEvent.User.ChooseModule, Module> {

    override fun apply(it: AppEvent.User.ChooseModule): Module = it.module
}
