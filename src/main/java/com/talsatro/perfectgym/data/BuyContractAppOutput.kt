/*
 * Pairs a stream saying whether a contract can be bought with a busy-state stream.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable

data class BuyContractAppOutput(val isBuyContractAvailable: Observable<Boolean>,
                                val isBusyS: Observable<Boolean>)
