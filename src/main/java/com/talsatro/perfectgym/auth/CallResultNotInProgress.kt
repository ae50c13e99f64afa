/*
 * Maps any CallResult, whatever its outcome, to a constant false.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.CallResult
import io.reactivex.functions.Function

private object CallResultNotInProgress : Function<CallResult, Boolean> {

    override fun apply(it: CallResult) = false
}
