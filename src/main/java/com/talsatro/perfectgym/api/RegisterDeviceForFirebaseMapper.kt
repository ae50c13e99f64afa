/*
 * Converts a device-registration API result into RegisterDeviceResponse, copying only its
 * registrationId into the new object.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.RegisterDeviceResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.RegisterDeviceGoApiResult

internal object RegisterDeviceForFirebaseMapper : (RegisterDeviceGoApiResult) -> RegisterDeviceResponse {

    override fun invoke(result: RegisterDeviceGoApiResult) = RegisterDeviceResponse(result.registrationId)
}
