package com.talsatro.perfectgym.data

import java.math.BigDecimal
import org.threeten.bp.LocalDate

/**
 * The sum of several contract charges, with the due date, status and currency of the first one.
 */
data class AccumulatedCharges(
    val toPay: BigDecimal,
    val dueDate: LocalDate?,
    val paymentStatus: PaymentStatus,
    val currencyIso: String?
)
