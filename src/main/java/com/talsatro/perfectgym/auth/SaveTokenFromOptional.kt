/*
 * Builds a SaveToken from the Optional's value field, matching the Optional<String> shape that
 * AuthorizeSuccessToToken emits.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.data.SaveToken
import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.Function

internal object SaveTokenFromOptional : Function<Optional<String>, SaveToken> {

    override fun apply(it: Optional<String>): SaveToken = SaveToken(it.value)
}
