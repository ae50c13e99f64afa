/*
 * Unwraps a successful database load of remote account details to its data list. Its input type
 * admits only the success case, so failures never reach this mapper.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.RemoteAccountDetails

import io.reactivex.functions.Function

internal object RemoteAccountsDetailsMapper :
        Function<DbLoadResult.Success<List<RemoteAccountDetails>>, List<RemoteAccountDetails>> {

    override fun apply(it: DbLoadResult.Success<List<RemoteAccountDetails>>) = it.data
}
