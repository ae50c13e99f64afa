package com.talsatro.perfectgym.deviceregistration

import com.talsatro.perfectgym.data.AppCommand
import io.reactivex.Observable

/**
 * The commands of device registration: saving the registration id, asking for a Firebase token and
 * notifying failures.
 */
data class DeviceRegistrationAppModelOutput(
    val outputS: Observable<AppCommand>
)
