/*
 * A plain Kotlin function object, not an Rx interface, that returns the photo carried by a
 * photo-picked event.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.Photo

internal object PickedPhotoGetter : (AppEvent.System.PhotoPicked) -> Photo {
    override fun invoke(event: AppEvent.System.PhotoPicked) = event.photo
}
