/*
 * Supplies the same AndroLogger value on every call, without constructing one.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.AndroLogger

typealias AndroLoggerProvider = () -> AndroLogger

val androLoggerProvider: AndroLoggerProvider = {
    AndroLogger
}
