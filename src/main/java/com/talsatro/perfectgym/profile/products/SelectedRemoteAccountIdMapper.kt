/*
 * Extracts the account's own id from remote account details. This is distinct from the companyId
 * that CompanyIdMapper reads.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.data.RemoteAccountDetails

import io.reactivex.functions.Function

internal object SelectedRemoteAccountIdMapper : Function<RemoteAccountDetails, Long> {
    override fun apply(it: RemoteAccountDetails) = it.id
}
