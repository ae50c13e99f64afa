/*
 * Bundles an account model's output with streams of app commands and of requests to refresh all
 * data or clear user or membership data.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.AccountAppOutput
import com.talsatro.perfectgym.data.AppCommand

import io.reactivex.Observable

data class AccountsAppModelOutput(
    val output: AccountAppOutput,
    val commandS: Observable<AppCommand>,
    val refreshAllDataRequestS: Observable<Unit>,
    val clearUserDataRequestS: Observable<Unit>,
    val clearMembershipDataRequestS: Observable<Unit>
)
