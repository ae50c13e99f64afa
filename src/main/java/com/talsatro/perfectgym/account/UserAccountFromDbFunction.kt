/*
 * Unwraps the DbAccount from a successful DbLoadResult; its input type accepts only Success, not
 * Failure.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.DbAccount
import io.reactivex.functions.Function

object UserAccountFromDbFunction : Function<DbLoadResult.Success<DbAccount>, DbAccount> {
    override fun apply(it: DbLoadResult.Success<DbAccount>): DbAccount {
        return it.data
    }
}
