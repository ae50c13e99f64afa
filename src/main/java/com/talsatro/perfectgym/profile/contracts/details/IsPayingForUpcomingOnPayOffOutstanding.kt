/*
 * Maps each PayOffOutstanding event to false. The PayUpcoming and PayOffOutstandingAndUpcoming
 * mappers beside it return true instead.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object IsPayingForUpcomingOnPayOffOutstanding :
    Function<AppEvent.User.Account.Contract.PayOffOutstanding, Boolean> {
    override fun apply(t: AppEvent.User.Account.Contract.PayOffOutstanding) = false
}
