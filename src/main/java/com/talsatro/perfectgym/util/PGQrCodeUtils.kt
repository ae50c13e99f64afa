/*
 * Builds an emergency QR code locally, with no server round trip, and returns it as an already
 * completed Single.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.data.GenerateQrCodeResponse
import io.reactivex.Single
import org.threeten.bp.Instant

object PGQrCodeUtils : QrCodeUtils {
    /**
     * The payload is the id and the epoch seconds joined by ';'. It is encrypted, then encoded,
     * prefixed with "qro_" and terminated with CRLF.
     */
    override fun generateEmergencyQrCode(id: Long, time: Instant) = Single.just(
        GenerateQrCodeResponse(
            code = "qro_${encode(encrypt("$id;${time.epochSecond}"))}\r\n",
            validTimeInSeconds = 0
        )
    )
}
