/*
 * Maps any successful call result to navigation to the profile screen, with false as Navigate's
 * second argument.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.appresult.CallSuccess
import com.talsatro.perfectgym.data.Navigate
import io.reactivex.functions.Function

object NavigateBackAfterUpdateFunction : Function<CallSuccess, Navigate> {
    override fun apply(it: CallSuccess): Navigate {
        return Navigate(Screen.PROFILE, false)
    }
}
