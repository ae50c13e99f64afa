/*
 * Carries only a success flag for an integration connect attempt, with no error detail.
 */
package com.talsatro.perfectgym.data

data class ConnectIntegrationResponse(val isSuccess: Boolean)
