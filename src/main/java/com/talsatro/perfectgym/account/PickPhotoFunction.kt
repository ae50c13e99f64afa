/*
 * Turns a user pick-photo event into a PickPhoto command and carries over only the event's source.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.PickPhoto
import io.reactivex.functions.Function

object PickPhotoFunction : Function<AppEvent.User.PickPhoto, PickPhoto> {
    override fun apply(it: AppEvent.User.PickPhoto): PickPhoto {
        return PickPhoto(it.source)
    }
}
