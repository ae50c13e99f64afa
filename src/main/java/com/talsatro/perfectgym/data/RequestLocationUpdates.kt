/*
 * Command that turns location updates on or off, as set by enabled.
 */
package com.talsatro.perfectgym.data

data class RequestLocationUpdates(val enabled: Boolean) : AppCommand()
