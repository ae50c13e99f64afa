/*
 * Copies the referral URL and the default message from a GenerateReferralGoApiResult into a
 * GenerateReferralResponse, passing both by position in that order.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.GenerateReferralResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.GenerateReferralGoApiResult

internal object ReferralMapper : (GenerateReferralGoApiResult) -> GenerateReferralResponse {
    override fun invoke(result: GenerateReferralGoApiResult) = GenerateReferralResponse(
        result.referralUrl, result.defaultMessage
    )
}
