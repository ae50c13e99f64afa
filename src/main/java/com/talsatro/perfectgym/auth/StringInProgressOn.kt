/*
 * Maps any string, including an empty one, to true.
 */
package com.talsatro.perfectgym.auth

import io.reactivex.functions.Function

private object StringInProgressOn : Function<String, Boolean> {

    override fun apply(it: String) = true
}
