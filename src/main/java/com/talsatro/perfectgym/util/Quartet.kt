/*
 * An immutable holder for four values of independent types, with data-class equality.
 */
package com.talsatro.perfectgym.util

data class Quartet<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)
