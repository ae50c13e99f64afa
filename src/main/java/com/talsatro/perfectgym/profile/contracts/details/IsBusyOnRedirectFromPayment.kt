/*
 * Maps each RedirectFromPayment event to false without reading its fields. The busy value derived
 * from a redirect back from payment is therefore always false.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object IsBusyOnRedirectFromPayment :
    Function<AppEvent.User.Account.Contract.RedirectFromPayment, Boolean> {
    override fun apply(t: AppEvent.User.Account.Contract.RedirectFromPayment) = false
}
