/*
 * Passes every Module except Module.UNKNOWN through a filter.
 */
package com.talsatro.perfectgym

import io.reactivex.functions.Predicate

internal object KnownModulePredicate : Predicate<Module> {

    override fun test(it: Module): Boolean = it != Module.UNKNOWN
}
