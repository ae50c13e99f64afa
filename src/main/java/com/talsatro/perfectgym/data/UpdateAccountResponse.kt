/*
 * Carries the account id from an account update.
 */
package com.talsatro.perfectgym.data

data class UpdateAccountResponse(val accountId: Long)
