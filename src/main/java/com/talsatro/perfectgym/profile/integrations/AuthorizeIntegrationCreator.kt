/*
 * Wraps an authorization URL string in an AuthorizeIntegration value, as a plain Kotlin function
 * object.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AuthorizeIntegration

object AuthorizeIntegrationCreator : (String) -> AuthorizeIntegration {
    override fun invoke(authUrl: String) = AuthorizeIntegration(authUrl)
}
