/*
 * Extracts the emitted token string; a notification without a value makes !! throw.
 */
package com.talsatro.perfectgym.auth

import io.reactivex.Notification
import io.reactivex.functions.Function

private object FacebookTokenValue : Function<Notification<String>, String> {

    override fun apply(it: Notification<String>) = it.value!!
}
