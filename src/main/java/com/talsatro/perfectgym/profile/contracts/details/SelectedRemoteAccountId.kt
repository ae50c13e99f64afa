/*
 * Reduces a RemoteAccountDetails to its id, so later steps see only that id.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.RemoteAccountDetails

import io.reactivex.functions.Function

internal object SelectedRemoteAccountId : Function<RemoteAccountDetails, Long> {
    override fun apply(t: RemoteAccountDetails) = t.id
}
