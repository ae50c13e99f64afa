/*
 * compareTo ignores scale, so 0.00 counts as zero here where equals would not.
 */
package com.talsatro.perfectgym.util

import java.math.BigDecimal

fun BigDecimal.isZero() = 0 == this.compareTo(BigDecimal.ZERO)

fun BigDecimal.isNotZero() = !isZero()
