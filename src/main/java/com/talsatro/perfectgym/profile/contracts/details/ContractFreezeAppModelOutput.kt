package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.ContractFreezeAppOutput
import io.reactivex.Observable

/**
 * Pairs the contract freeze output with the commands that open the freeze link.
 */
data class ContractFreezeAppModelOutput(
    val output: ContractFreezeAppOutput,
    val commandS: Observable<AppCommand>
)
