/*
 * Maps an account-update API result to UpdateAccountResponse, keeping only accountId; the
 * photo-update mapper does the same conversion.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.UpdateAccountResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.UpdateAccountGoApiResult

internal object UpdateAccountMapper : (UpdateAccountGoApiResult) -> UpdateAccountResponse {
    override fun invoke(result: UpdateAccountGoApiResult) = UpdateAccountResponse(result.accountId)
}
