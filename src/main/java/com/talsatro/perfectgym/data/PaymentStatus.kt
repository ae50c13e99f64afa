/*
 * One constant per payment state; Unknown comes first, so its ordinal is zero.
 */
package com.talsatro.perfectgym.data

/**
 * Status of a payment as the server names it; the constant names are parsed with valueOf.
 */
enum class PaymentStatus {
    Unknown,
    ToPay,
    InProgress,
    Failed,
    Succeed,
    SucceedConfirmed,
    NothingToPay
}
