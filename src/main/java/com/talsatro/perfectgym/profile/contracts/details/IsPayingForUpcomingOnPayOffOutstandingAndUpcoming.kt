/*
 * Maps each PayOffOutstandingAndUpcoming event to true without reading its fields. PayUpcoming
 * also maps to true, while PayOffOutstanding alone maps to false.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object IsPayingForUpcomingOnPayOffOutstandingAndUpcoming :
    Function<AppEvent.User.Account.Contract.PayOffOutstandingAndUpcoming, Boolean> {
    override fun apply(t: AppEvent.User.Account.Contract.PayOffOutstandingAndUpcoming) = true
}
