/*
 * Wraps an optional Units value, which may be null, as an AppCommand.
 */
package com.talsatro.perfectgym.data

data class SaveUnits(val units: Units?) : AppCommand()
