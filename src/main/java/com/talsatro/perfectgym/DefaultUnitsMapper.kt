/*
 * Ignores its Unit input and returns a Units built with default constructor values.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.Units
import io.reactivex.functions.Function

internal object DefaultUnitsMapper : Function<Unit, Units> {

    override fun apply(it: Unit): Units = Units()
}
