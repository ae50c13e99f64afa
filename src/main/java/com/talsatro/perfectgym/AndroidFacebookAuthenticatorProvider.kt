/*
 * Hands out the AndroidFacebookAuthenticator value itself through a function type that callers can
 * replace.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.AndroidFacebookAuthenticator

typealias AndroidFacebookAuthenticatorProvider = () -> AndroidFacebookAuthenticator

val facebookAuthenticatorProvider: AndroidFacebookAuthenticatorProvider = {
    AndroidFacebookAuthenticator
}
