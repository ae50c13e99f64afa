/*
 * Wraps a Throwable in DbLoadResult.Failure for a DbAccount load by delegating to its constructor.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.DbLoadResult.Failure
import com.talsatro.perfectgym.data.DbAccount

object LoadUserAccountFailure : (Throwable) -> DbLoadResult.Failure<DbAccount> by ::Failure
