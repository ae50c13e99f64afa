/*
 * Pairs a stream of charges with a stream of busy-state flags.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable

data class ContractPaymentsAppOutput(
  val chargesS: Observable<Charges>,
  val isBusyS: Observable<Boolean>
)
