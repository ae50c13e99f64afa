/*
 * Discards the given module and always returns an Optional built from null, so no classes tag is
 * selected whatever module arrives.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

internal object NullTagModuleMapper : Function<Module, Optional<DbClassesTag>> {

    override fun apply(module: Module): Optional<DbClassesTag> =
        null.getOptional()
}
