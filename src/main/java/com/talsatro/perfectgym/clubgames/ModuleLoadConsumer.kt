/*
 * Maps any Module value to Unit, keeping only the fact that a value arrived.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.Module

import io.reactivex.functions.Function

internal object ModuleLoadConsumer : Function<Module, Unit> {
    override fun apply(it: Module) = Unit
}
