/*
 * Maps an account-photo-update API result to UpdateAccountResponse, keeping only accountId, the
 * same conversion the account-update mapper performs.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.UpdateAccountResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.UpdateAccountGoApiResult

internal object UpdateAccountPhotoMapper : (UpdateAccountGoApiResult) -> UpdateAccountResponse {
    override fun invoke(result: UpdateAccountGoApiResult) = UpdateAccountResponse(result.accountId)
}
