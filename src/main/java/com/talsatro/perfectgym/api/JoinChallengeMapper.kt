/*
 * Wraps the challenge join id from the API response, unchanged, in a JoinChallengeResponse.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.JoinChallengeResponse

internal object JoinChallengeMapper : (ApiJoinChallengeResponse) -> JoinChallengeResponse {

    override fun invoke(dto: ApiJoinChallengeResponse): JoinChallengeResponse = JoinChallengeResponse(dto.challengeJoinId)
}
