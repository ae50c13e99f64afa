package com.talsatro.perfectgym.data

/**
 * A check-in code and how many seconds it stays valid.
 */
data class QrCode(val code: String, val validTimeInSeconds: Int)
