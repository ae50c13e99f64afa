/*
 * Turns a photo-picking error event into a user notification that carries the translated
 * photo-picking error string.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Notify
import io.reactivex.functions.Function

object NotifyPhotoPickingErrorFunction : Function<AppEvent.System.PhotoPickingError, Notify> {
    override fun apply(it: AppEvent.System.PhotoPickingError): Notify {
        // The event's details are not used, so every error gives the same message.
        return Notify(DI.translate(R.string.android_edit_profile_photo_picking_error))
    }
}
