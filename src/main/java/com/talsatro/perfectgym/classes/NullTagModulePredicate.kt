/*
 * The test passes only for Module.CLASSES; any other module value fails it.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.Module
import io.reactivex.functions.Predicate

internal object NullTagModulePredicate : Predicate<Module> {

    override fun test(module: Module): Boolean =
        module == Module.CLASSES
}
