/*
 * Builds a GenerateQrCodeResponse from the code and the validity period of the QR code result.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.GenerateQrCodeResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.GenerateQrCodeGoApiResult

internal object QrCodeMapper : (GenerateQrCodeGoApiResult) -> GenerateQrCodeResponse {
    override fun invoke(result: GenerateQrCodeGoApiResult) = GenerateQrCodeResponse(
        result.code,
        result.validTimeInSeconds ?: 0
    )
}
