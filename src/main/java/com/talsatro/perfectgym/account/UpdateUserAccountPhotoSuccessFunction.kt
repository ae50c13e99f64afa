/*
 * Turns a photo update response into ApiResult.Success carrying the account id, with the same body
 * as UpdateUserAccountSuccessFunction.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.UpdateAccountResponse
import io.reactivex.functions.Function

object UpdateUserAccountPhotoSuccessFunction : Function<UpdateAccountResponse, ApiResult<Long>> {
    override fun apply(it: UpdateAccountResponse): ApiResult<Long> {
        return ApiResult.Success(it.accountId)
    }
}
