/*
 * Unwraps a successful database load of remote account contracts into the contract list, so
 * downstream code never has to handle the result wrapper.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.RemoteAccountContract

import io.reactivex.functions.Function

internal object RemoteContractsDataMapper :
        Function<DbLoadResult.Success<List<RemoteAccountContract>>, List<RemoteAccountContract>> {

    override fun apply(it: DbLoadResult.Success<List<RemoteAccountContract>>) = it.data
}
