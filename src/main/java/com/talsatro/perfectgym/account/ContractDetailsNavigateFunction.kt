/*
 * Turns a contract-choice event into a navigation request for the contract details screen.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate
import io.reactivex.functions.Function

object ContractDetailsNavigateFunction : Function<AppEvent.User.Account.Contract.ChooseContract, Navigate> {
    override fun apply(it: AppEvent.User.Account.Contract.ChooseContract): Navigate {
        // The event's contents are ignored, so every choice leads to the same screen.
        return Navigate(Screen.CONTRACT_DETAILS)
    }
}
