/*
 * Maps each PayUpcoming event to true regardless of its contents. This matches the result of the
 * PayOffOutstandingAndUpcoming mapper.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object IsPayingForUpcomingOnPayUpcoming :
    Function<AppEvent.User.Account.Contract.PayUpcoming, Boolean> {
    override fun apply(t: AppEvent.User.Account.Contract.PayUpcoming) = true
}
