/*
 * Invoking it passes the Long and Instant to utils.generateEmergencyQrCode, bound at construction,
 * and returns its Single.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.GenerateQrCodeResponse
import com.talsatro.perfectgym.util.QrCodeUtils
import io.reactivex.Single
import org.threeten.bp.Instant

internal class GenerateEmergencyQrCode(utils: QrCodeUtils) : (Long, Instant) -> Single<GenerateQrCodeResponse> by utils::generateEmergencyQrCode
