/*
 * Wraps the message of a FirebasePush event in the project's Optional type using the optional
 * extension property.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional
import io.reactivex.functions.Function

internal object FirebaseMessageOptional : Function<AppEvent.System.FirebasePush, Optional<String>> {

    override fun apply(it: AppEvent.System.FirebasePush): Optional<String> = it.message.optional
}
