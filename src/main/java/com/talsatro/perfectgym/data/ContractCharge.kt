/*
 * One amount owed on a contract; due date may be absent, and currency code defaults to null.
 */
package com.talsatro.perfectgym.data

import java.math.BigDecimal

import org.threeten.bp.LocalDate

data class ContractCharge(
		val id: Long,
		val contractId: Long,
		val toPay: BigDecimal,
		val dueDate: LocalDate?,
		val paymentStatus: PaymentStatus,
		val currencyIso: String? = null
)
