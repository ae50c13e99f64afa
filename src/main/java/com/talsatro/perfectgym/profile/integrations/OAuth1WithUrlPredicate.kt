/*
 * Accepts a tracking service only when its auth method is exactly OAuth1 and its authUrl is
 * non-null.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.TrackingService

import io.reactivex.functions.Predicate

object OAuth1WithUrlPredicate : Predicate<TrackingService> {
    override fun test(it: TrackingService) = it.authMethod == "OAuth1" && it.authUrl != null
}
