/*
 * Pairs a stream telling whether contract freezing is available with a stream of busy-state flags.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable

data class ContractFreezeAppOutput(
    val isContractFreezeAvailable: Observable<Boolean>,
    val isBusyS: Observable<Boolean>
)
