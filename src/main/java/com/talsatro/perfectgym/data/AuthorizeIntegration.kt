/*
 * Carries an authorization URL as an AppCommand subtype; the URL is its only value.
 */
package com.talsatro.perfectgym.data

data class AuthorizeIntegration(val authUrl: String) : AppCommand()
