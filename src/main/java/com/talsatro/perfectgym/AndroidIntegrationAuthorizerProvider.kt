/*
 * Gives the same AndroidIntegrationAuthorizer value on each call, behind a replaceable function
 * type.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.profile.integrations.AndroidIntegrationAuthorizer

typealias AndroidIntegrationAuthorizerProvider = () -> AndroidIntegrationAuthorizer

val androidIntegrationAuthorizerProvider: AndroidIntegrationAuthorizerProvider = {
    AndroidIntegrationAuthorizer
}
