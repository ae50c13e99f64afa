package com.talsatro.perfectgym.util

/**
 * Two counters, both starting at zero, visible only inside this file.
 */
private data class Acc(val longest: Int = 0, val current: Int = 0)
