/*
 * Ignores the account details it receives and emits Unit, so only the fact that an account value
 * arrived is passed on.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.data.RemoteAccountDetails

import io.reactivex.functions.Function

internal object ClearPendingOrdersResultMapper : Function<RemoteAccountDetails, Unit> {

    override fun apply(it: RemoteAccountDetails) = Unit

}
