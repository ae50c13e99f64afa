/*
 * Reads homeClubId from remote account details, turning a stream of account details into a stream
 * of club ids.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.RemoteAccountDetails

import io.reactivex.functions.Function

internal object HomeClubId : Function<RemoteAccountDetails, Long> {

    override fun apply(it: RemoteAccountDetails): Long {
        return it.homeClubId
    }
}
