/*
 * Maps each lifecycle event to an Optional of Photo built from null through getOptional. The event
 * itself is never read, so every input gives the same value.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.Photo
import com.talsatro.perfectgym.util.getOptional

import io.reactivex.functions.Function

internal object ClearPhotoMapper : Function<AppEvent.System.Lifecycle, Optional<Photo>> {
    override fun apply(it: AppEvent.System.Lifecycle): Optional<Photo> = getOptional(null)
}
