/*
 * Derives account facts from lists of remote accounts: the selected company id, the selected
 * account, and whether the user counts as a guest.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional

import io.reactivex.Observable

/**
 * Uses the first account marked selected and yields an empty Optional when no account is selected.
 */
fun Observable<List<RemoteAccountDetails>>.mapToSelectedCompanyId(): Observable<Optional<Long>> = map {
    it.firstOrNull { it.isSelected }?.companyId.optional
}

// A user with a confirmed e-mail and a selected account is not a guest.
fun isUserAGuest(userAccount: DbAccount?, remoteAccounts: List<RemoteAccountDetails>): Boolean {
    // A null account, an unconfirmed e-mail or an empty selection each makes the user a guest.
    if (userAccount != null && userAccount.isEmailConfirmed && remoteAccounts.any { it.isSelected }) return false
    return true
}

fun Observable<List<RemoteAccountDetails>>.selectedAccount(): Observable<Optional<RemoteAccountDetails>> = map { accounts -> accounts.firstOrNull { it.isSelected }.optional }
