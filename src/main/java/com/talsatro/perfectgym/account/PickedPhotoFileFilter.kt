/*
 * Passes a photo only when its file is non-null, the opposite test to NullPhotoPredicate.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.util.Photo

import io.reactivex.functions.Predicate

internal object PickedPhotoFileFilter : Predicate<Photo> {
    override fun test(photo: Photo) = photo.file != null
}
