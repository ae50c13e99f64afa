/*
 * Holds the unit system used for length and mass.
 */
package com.talsatro.perfectgym.data

/**
 * Both default to METRIC.
 */
data class Units(val length: UnitSystem = UnitSystem.METRIC, val mass: UnitSystem = UnitSystem.METRIC)
