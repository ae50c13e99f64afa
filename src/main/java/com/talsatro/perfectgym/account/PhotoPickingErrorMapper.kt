/*
 * Maps any photo-picked event to the single PhotoPickingError object. The event's photo is never
 * read, so every input yields the same object.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object PhotoPickingErrorMapper :
        Function<AppEvent.System.PhotoPicked, AppEvent.System.PhotoPickingError> {

    override fun apply(it: AppEvent.System.PhotoPicked) = AppEvent.System.PhotoPickingError
}
