/*
 * Adapts a Kotlin lambda to an RxJava Function, passing each input straight to it unchanged.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

internal class ClassesAppModelFunctionWrapper(private val function: (Any) -> Any?) : Function<Any, Any?> {

    override fun apply(t: Any): Any? = function(t)
}
