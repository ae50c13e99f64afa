package com.talsatro.perfectgym.util

/**
 * Two counters, both starting at zero, used by the list helpers of this package.
 */
internal data class Acc(val longest: Int = 0, val current: Int = 0)
