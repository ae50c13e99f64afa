/*
 * Records the selected class id as a Crashlytics custom key, writing an empty string when the
 * Optional is empty.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.Optional
import com.google.firebase.crashlytics.FirebaseCrashlytics

class SelectedClassIdKey(
    private val crashlytics: FirebaseCrashlytics
) : (Optional<Long>) -> Unit {
    override fun invoke(id: Optional<Long>) {
        crashlytics.setCustomKey("selected classes id", id.value?.toString() ?: "")
    }
}
