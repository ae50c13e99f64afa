/*
 * Lets a photo-picked event through only when the photo it carries has a null file.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Predicate

internal object NullPhotoPredicate : Predicate<AppEvent.System.PhotoPicked> {
    override fun test(event: AppEvent.System.PhotoPicked) = event.photo.file == null
}
