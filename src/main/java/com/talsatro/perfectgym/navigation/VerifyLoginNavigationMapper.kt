/*
 * Turns a verify-email action into an optional Navigate by passing it unchanged to
 * getLoginNavigation.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.data.Navigate
import com.talsatro.perfectgym.entitiesendpoint.responses.VerifyEmailGoApiResult
import com.talsatro.perfectgym.util.Optional

import io.reactivex.functions.Function

internal object VerifyLoginNavigationMapper : Function<VerifyEmailGoApiResult.Action, Optional<Navigate>> {
    /**
     * The Optional result type lets an action yield no navigation at all.
     */
    override fun apply(it: VerifyEmailGoApiResult.Action) = getLoginNavigation(it)
}
