/*
 * Returns the EmailClientOpener value itself on every call of the provider.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.EmailClientOpener

typealias EmailClientOpenerProvider = () -> EmailClientOpener

val emailClientOpenerProvider: EmailClientOpenerProvider = {
    EmailClientOpener
}
