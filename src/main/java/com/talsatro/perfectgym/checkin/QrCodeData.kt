/*
 * Holds a check-in QR code string, the instant its validity ends and an emergency flag.
 */
package com.talsatro.perfectgym.checkin

import org.threeten.bp.Instant

data class QrCodeData(
    val code: String,
    val endOfValidity: Instant,
    val emergency: Boolean
)
