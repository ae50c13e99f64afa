/*
 * Extracts the Long id from a choose-contract event, so downstream steps receive only the chosen
 * contract's id.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object SelectedContractIdMapper :
        Function<AppEvent.User.Account.Contract.ChooseContract, Long> {

    override fun apply(it: AppEvent.User.Account.Contract.ChooseContract) = it.id
}
