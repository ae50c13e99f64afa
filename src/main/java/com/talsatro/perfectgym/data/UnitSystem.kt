/*
 * Picks one of two unit systems; there is no mixed setting.
 */
package com.talsatro.perfectgym.data

/**
 * Measurement system for lengths and masses.
 */
enum class UnitSystem {
    METRIC,
    IMPERIAL
}
