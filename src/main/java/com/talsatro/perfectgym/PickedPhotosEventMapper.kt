/*
 * Wraps each picked Photo in a PhotoPicked event, typed as the base AppEvent rather than the
 * subtype.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.Photo

import io.reactivex.functions.Function

internal object PickedPhotosEventMapper : Function<Photo, AppEvent> {

    override fun apply(it: Photo): AppEvent = AppEvent.System.PhotoPicked(it)
}
