/*
 * Unwraps a successful database load of contract charges to its list, so later operators work on
 * plain data. Only the success type is accepted.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.DbContractCharge

import io.reactivex.functions.Function

internal object ContractChargesDataMapper :
        Function<DbLoadResult.Success<List<DbContractCharge>>, List<DbContractCharge>> {

    override fun apply(it: DbLoadResult.Success<List<DbContractCharge>>) = it.data
}
