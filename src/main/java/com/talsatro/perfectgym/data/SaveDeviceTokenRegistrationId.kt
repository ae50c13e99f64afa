/*
 * Command that carries a registration id to save, which may be null.
 */
package com.talsatro.perfectgym.data

data class SaveDeviceTokenRegistrationId(val registrationId: String?) : AppCommand()
