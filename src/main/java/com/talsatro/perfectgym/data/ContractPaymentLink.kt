/*
 * Ties a payment link and payment id to its contract and the charge ids it covers.
 */
package com.talsatro.perfectgym.data

data class ContractPaymentLink(
  val paymentLink: String,
  val paymentId: String,
  val chargesIds: List<Long>,
  val contractId: Long
)
