/*
 * Drops the contents of a Lifecycle event and returns Unit, so downstream sees just a signal.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

internal object EnableLocationLifecycleNoOp  : Function<AppEvent.System.Lifecycle, Unit> {

    override fun apply(it: AppEvent.System.Lifecycle) {
        // No-op
    }
}
