/*
 * Maps the system open-email-client event to the OpenEmailClient command, a single object returned
 * for every event.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.OpenEmailClient
import io.reactivex.functions.Function

object OpenEmailClientFunction : Function<AppEvent.System.OpenEmailClient, OpenEmailClient> {
    override fun apply(it: AppEvent.System.OpenEmailClient): OpenEmailClient {
        return OpenEmailClient
    }
}
