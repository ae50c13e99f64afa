/*
 * Projects a JoinOnline event onto its url string, so downstream code receives only the url.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

private object JoinOnlineUrl : Function<AppEvent.User.Auth.JoinOnline, String> {

    override fun apply(it: AppEvent.User.Auth.JoinOnline) = it.url
}
