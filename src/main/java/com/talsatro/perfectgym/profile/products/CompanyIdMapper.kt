/*
 * Extracts the company id, a Long, from remote account details and passes on nothing else.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.data.RemoteAccountDetails

import io.reactivex.functions.Function

internal object CompanyIdMapper : Function<RemoteAccountDetails, Long> {
    override fun apply(it: RemoteAccountDetails) = it.companyId
}
