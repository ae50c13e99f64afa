/*
 * Pairs a successful request-token result with the chosen tracking service. It then asks the
 * service to format its authorization URL from the token's data string.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.TrackingService

import io.reactivex.functions.BiFunction

object OAuth1AuthUrlFormatter : BiFunction<ApiResult.Success<String>, TrackingService, String> {
    override fun apply(requestToken: ApiResult.Success<String>, chosenTrackingService: TrackingService) =
        chosenTrackingService.formatAuthUrl(requestToken.data)
}
