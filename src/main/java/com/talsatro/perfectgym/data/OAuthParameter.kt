/*
 * A sealed choice between OAuth1 token-and-verifier values and a single OAuth2 code.
 */
package com.talsatro.perfectgym.data

sealed class OAuthParameter {
    data class OAuth1(val oauthToken: String, val oauthVerifier: String) : OAuthParameter()
    data class OAuth2(val oauthCode: String) : OAuthParameter()
}
