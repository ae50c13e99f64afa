/*
 * Maps any Throwable to the single PhotoPickingError event, dropping the error's type and message.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object PickingErrorEventMapper : Function<Throwable, AppEvent> {

    override fun apply(it: Throwable): AppEvent = AppEvent.System.PhotoPickingError
}
