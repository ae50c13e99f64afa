/*
 * Turns a no-argument producer into a function that ignores its Unit input.
 */
package com.talsatro.perfectgym.api

private class CompletableMapper(private val mapper: () -> Any?) : (Unit) -> Any? {

    override fun invoke(completable: Unit): Any? = mapper()
}
