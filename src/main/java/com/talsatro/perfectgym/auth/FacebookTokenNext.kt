/*
 * Passes only onNext notifications, which carry the value that FacebookTokenValue extracts.
 */
package com.talsatro.perfectgym.auth

import io.reactivex.Notification
import io.reactivex.functions.Predicate

private object FacebookTokenNext : Predicate<Notification<String>> {

    override fun test(it: Notification<String>) = it.isOnNext
}
