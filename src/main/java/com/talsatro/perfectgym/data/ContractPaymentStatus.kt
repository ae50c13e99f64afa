/*
 * Records the status of one payment, identified by payment id, for a contract.
 */
package com.talsatro.perfectgym.data

data class ContractPaymentStatus(
  val paymentId: String,
  val paymentStatus: PaymentStatus,
  val contractId: Long
)
