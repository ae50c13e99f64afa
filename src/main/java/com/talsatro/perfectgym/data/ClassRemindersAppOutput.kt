/*
 * Exposes class-reminder failures as an RxJava stream of Failure values.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.appresult.Failure
import io.reactivex.Observable

data class ClassRemindersAppOutput(
    val failureS: Observable<Failure>
)
