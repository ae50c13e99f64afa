package com.talsatro.perfectgym.util

/**
 * Holds five values of unrelated types, like Quartet with one more.
 */
data class Quintet<A, B, C, D, E>(val first: A, val second: B, val third: C, val fourth: D, val fifth: E)
