/*
 * Reads ZoneId.systemDefault() anew on each call rather than fixing one zone.
 */
package com.talsatro.perfectgym

import org.threeten.bp.ZoneId

typealias ZoneIdProvider = () -> ZoneId

val zoneIdProvider: ZoneIdProvider = { ZoneId.systemDefault() }
