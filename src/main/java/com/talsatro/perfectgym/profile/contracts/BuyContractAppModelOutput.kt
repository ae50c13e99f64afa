/*
 * Pairs a buy-contract output with an observable stream of app commands that accompanies it.
 */
package com.talsatro.perfectgym.profile.contracts

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.BuyContractAppOutput

import io.reactivex.Observable

data class BuyContractAppModelOutput(
    val output: BuyContractAppOutput,
    val commandS: Observable<AppCommand>
)
