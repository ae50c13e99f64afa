/*
 * Carries check-in state as RxJava streams: an optional selected club id, a QR-generation progress
 * flag, and optional QR code data.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.checkin.QrCodeData
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable

data class CheckInAppOutput(
    val selectedClubIdS: Observable<Optional<Long>>,
    val generateQrCodeInProgressS: Observable<Boolean>,
    val qrCodeDataS: Observable<Optional<QrCodeData>>
)
