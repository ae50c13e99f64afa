/*
 * Reads the email of the stored account, if any; an empty account optional yields an Optional
 * wrapping null through the safe call.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

private object EmailFromDbOptional : Function<Optional<DbAccount>, Optional<String>> {

    override fun apply(it: Optional<DbAccount>) = getOptional(it.value?.email)
}
