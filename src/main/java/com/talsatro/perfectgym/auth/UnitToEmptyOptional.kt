/*
 * Maps a Unit signal to getOptional(null), so a trigger carrying no data becomes an Optional like
 * other stages emit.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

internal object UnitToEmptyOptional : Function<Unit, Optional<Nothing?>> {

    override fun apply(it: Unit): Optional<Nothing?> = getOptional(null)
}
