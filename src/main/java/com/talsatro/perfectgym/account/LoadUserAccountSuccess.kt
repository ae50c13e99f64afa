/*
 * Wraps a loaded DbAccount in DbLoadResult.Success by delegating to its constructor reference.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.DbLoadResult.Success
import com.talsatro.perfectgym.data.DbAccount

object LoadUserAccountSuccess : (DbAccount) -> DbLoadResult.Success<DbAccount> by ::Success
