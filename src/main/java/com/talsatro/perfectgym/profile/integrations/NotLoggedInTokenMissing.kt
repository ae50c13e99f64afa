/*
 * Returns true only when the optional token's value is null, which means no token is held.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.util.Optional

internal object NotLoggedInTokenMissing : (Optional<String>) -> Boolean {

    override fun invoke(it: Optional<String>): Boolean = it.value == null
}
