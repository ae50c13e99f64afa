/*
 * Maps every ClassesFilter value to true; the filter's contents are never read.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.ClassesFilter

import io.reactivex.functions.Function

internal object ClassesLoadingOnFilter : Function<ClassesFilter, Boolean> {
    override fun apply(it: ClassesFilter) = true
}
