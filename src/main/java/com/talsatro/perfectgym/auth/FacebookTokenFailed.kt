/*
 * Passes only error notifications, the case FacebookTokenError requires before it extracts the
 * throwable.
 */
package com.talsatro.perfectgym.auth

import io.reactivex.Notification
import io.reactivex.functions.Predicate

private object FacebookTokenFailed : Predicate<Notification<String>> {

    override fun test(it: Notification<String>) = it.isOnError
}
