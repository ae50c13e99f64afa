/*
 * Gives checkInQrCodeModel a singleton function-object form, mapping app model output and QR
 * check-in UI events to state and app event streams.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.checkin.qrcode.CheckInQrCode
import com.talsatro.perfectgym.checkin.qrcode.checkInQrCodeModel
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput

import io.reactivex.Observable

object CheckInQrCodeModelFunction :
    (
    AppModelOutput,
    Observable<CheckInQrCode.Event>
) -> Pair<Observable<CheckInQrCode.State>, Observable<AppEvent>> {
    /**
     * Forwards both inputs to checkInQrCodeModel unchanged.
     */
    override fun invoke(
        appModelOutput: AppModelOutput,
        uiEvents: Observable<CheckInQrCode.Event>
    ) = checkInQrCodeModel(appModelOutput, uiEvents)
}
