/*
 * Discards a ChooseModule event and returns Unit, so a stream can signal that one happened.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

internal object ChooseModuleNoOp : Function<AppEvent.User.ChooseModule, Unit> {

    override fun apply(it: AppEvent.User.ChooseModule) {
        // No-op
    }
}
