/*
 * Accepts services whose auth method equals OAuth2 exactly (case-sensitive). Unlike the OAuth1
 * check, it ignores authUrl.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.TrackingService

import io.reactivex.functions.Predicate

object OAuth2ServicePredicate : Predicate<TrackingService> {
    override fun test(it: TrackingService) = it.authMethod == "OAuth2"
}
