/*
 * Extracts the error from a notification; apply it only when isOnError holds, since !! throws
 * otherwise.
 */
package com.talsatro.perfectgym.auth

import io.reactivex.Notification
import io.reactivex.functions.Function

private object FacebookTokenError : Function<Notification<String>, Throwable> {

    override fun apply(it: Notification<String>) = it.error!!
}
