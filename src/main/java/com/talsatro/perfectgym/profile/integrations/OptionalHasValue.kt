/*
 * Reports whether an Optional string holds a value, meaning its value is non-null.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.util.Optional

object OptionalHasValue : (Optional<String>) -> Boolean {
    override fun invoke(optional: Optional<String>) = optional.value != null
}
