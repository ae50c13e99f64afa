/*
 * Maps a NetworkStatusUpdate to its isAvailable flag, so the stream carries only true or false.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

internal object NetworkAvailabilityMapper : Function<AppEvent.System.NetworkStatusUpdate, Boolean> {

    override fun apply(it: AppEvent.System.NetworkStatusUpdate): Boolean = it.isAvailable
}
