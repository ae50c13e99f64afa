/*
 * Turns an account update response into ApiResult.Success holding the returned account id, the
 * counterpart of UpdateUserAccountFailureFunction.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.UpdateAccountResponse
import io.reactivex.functions.Function

object UpdateUserAccountSuccessFunction : Function<UpdateAccountResponse, ApiResult<Long>> {
    override fun apply(it: UpdateAccountResponse): ApiResult<Long> {
        return ApiResult.Success(it.accountId)
    }
}
