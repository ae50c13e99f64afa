/*
 * Defines the state the QR check-in screen renders and its single user event.
 */
package com.talsatro.perfectgym.checkin.qrcode

import com.talsatro.perfectgym.checkin.QrCodeData
import com.talsatro.perfectgym.data.DbClub

interface CheckInQrCode {

    data class State(
        val selectedClub: DbClub? = null,
        val isInProgress: Boolean = false,
        val qrCodeData: QrCodeData? = null
    )

    sealed class Event {
        /**
         * Sent when the user asks for a fresh QR code.
         */
        object GenerateNewCode : Event()
    }
}
