/*
 * Writes the given account's email, full name and id to Crashlytics as custom keys and user id. An
 * empty Optional sets all three to empty strings.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.util.Optional
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsUserKeys(
    private val crashlytics: FirebaseCrashlytics
) : (Optional<DbAccount>) -> Unit {
    override fun invoke(optAcc: Optional<DbAccount>) = with(crashlytics) {
        setCustomKey("user_email", optAcc.value?.email ?: "")
        // Full name joins first and last name with one space between them.
        setCustomKey("user_name", optAcc.value?.let { "${it.firstName} ${it.lastName}" } ?: "")
        setUserId(optAcc.value?.id?.toString() ?: "")
    }
}
