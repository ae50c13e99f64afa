/*
 * Holds a classes output value together with an observable stream of app commands as one immutable
 * value.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.ClassesAppOutput
import io.reactivex.Observable

data class ClassesAppModelOutput(
        val output: ClassesAppOutput,
        val commandS: Observable<AppCommand>
)
