/*
 * Wraps a single registration id string, which cannot be null here.
 */
package com.talsatro.perfectgym.data

data class RegisterDeviceResponse(val registrationId: String)
