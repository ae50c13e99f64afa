/*
 * Pairs a contract payments output with an Observable stream of app commands, so both can be
 * carried together as one value.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.ContractPaymentsAppOutput

import io.reactivex.Observable

data class ContractPaymentsAppModelOutput(val output: ContractPaymentsAppOutput, val commandS: Observable<AppCommand>)
