/*
 * Turns api::generateQrCode into a (String, Long) function whose result is the api's
 * Single<GenerateQrCodeResponse>, passed through directly.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.GenerateQrCodeResponse
import io.reactivex.Single

private class PGAppModelImplOutput96(api: PerfectGymApi) : (String, Long) -> Single<GenerateQrCodeResponse> by api::generateQrCode
