/*
 * Maps a show-terms event to the configured terms of service URL, which is read from DI.config on
 * each call.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

object OpenBrowserTermsFunction : Function<AppEvent.User.ShowTerms, String> {
    override fun apply(it: AppEvent.User.ShowTerms): String {
        return DI.config.termsOfServiceUrl
    }
}
