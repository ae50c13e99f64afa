/*
 * Maps each Unit signal to an Optional of DbAccount built from null through getOptional. The input
 * is ignored, so every call returns the same kind of value.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional

import io.reactivex.functions.Function

internal object LogoutToNoAccountMapper : Function<Unit, Optional<DbAccount>> {
    override fun apply(it: Unit): Optional<DbAccount> = getOptional(null)
}
