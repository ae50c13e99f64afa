/*
 * Wraps each Boolean network status value in a NetworkStatusUpdate event, passing both true and
 * false through unchanged.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object NetworkStatusEventMapper : Function<Boolean, AppEvent.System.NetworkStatusUpdate> {

    override fun apply(it: Boolean): AppEvent.System.NetworkStatusUpdate {
        return AppEvent.System.NetworkStatusUpdate(it)
    }
}
