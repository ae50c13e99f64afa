/*
 * Holds an authorization result, where token and action are both nullable and action defaults to
 * null when omitted.
 */
package com.talsatro.perfectgym.data

data class AuthorizeResponse(val token: String?, val action: String? = null, val isEmailConfirmed: Boolean)
