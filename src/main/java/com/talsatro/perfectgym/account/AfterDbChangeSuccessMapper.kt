/*
 * Maps each call success to Unit, discarding its content so downstream sees only a signal.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.appresult.CallSuccess

import io.reactivex.functions.Function

internal object AfterDbChangeSuccessMapper : Function<CallSuccess, Unit> {
    override fun apply(it: CallSuccess) {}
}
