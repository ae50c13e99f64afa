/*
 * Lets a refresh event through only when its type is RemoteAccounts. Refresh events for every
 * other data type are filtered out.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DataType

import io.reactivex.functions.Predicate

object RemoteAccountsRefreshFilter : Predicate<AppEvent.User.Refresh<*>> {
    override fun test(it: AppEvent.User.Refresh<*>) = it.type is DataType.RemoteAccounts
}
