/*
 * Maps a CallSuccess to Unit; apply ignores its argument and does nothing at all.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.CallSuccess
import io.reactivex.functions.Function

internal object ComposeClassesAppOutputSuccess : Function<CallSuccess, Unit> {
    override fun apply(t: CallSuccess) {
    }
}
