/*
 * Adapts a FacebookAuthenticator to a () -> Maybe<String> by forwarding every invoke to
 * requestToken.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.FacebookAuthenticator

import io.reactivex.Maybe

class RequestTokenRef(private val authenticator: FacebookAuthenticator) : () -> Maybe<String> {
    override fun invoke() = authenticator.requestToken()
}
