/*
 * Takes the query text from a change-query event and wraps it with getOptional, producing an
 * Optional string stream.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

private object QueryChangeMapper : Function<Classes.Event.ChangeQuery, Optional<String>> {
    override fun apply(it: Classes.Event.ChangeQuery) = it.query.getOptional()
}
