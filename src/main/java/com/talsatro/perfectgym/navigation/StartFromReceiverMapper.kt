/*
 * RxJava mapper that reduces a StartApplication event to its fromReceiver flag and discards the
 * rest of the event.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

object StartFromReceiverMapper : Function<AppEvent.System.StartApplication, Boolean> {
    override fun apply(it: AppEvent.System.StartApplication): Boolean = it.fromReceiver
}
