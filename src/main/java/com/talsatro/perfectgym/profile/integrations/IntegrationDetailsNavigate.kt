/*
 * Ignores its input and always emits a navigation to the integration details screen.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

object IntegrationDetailsNavigate : Function<Any, Navigate> {
    override fun apply(it: Any) = Navigate(Screen.INTEGRATION_DETAILS)
}
