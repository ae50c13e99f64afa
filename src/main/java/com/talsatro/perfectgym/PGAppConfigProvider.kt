/*
 * Returns the PGAppConfig value itself on every call of the provider.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.config.PGAppConfig

typealias PGAppConfigProvider = () -> PGAppConfig

val appConfigProvider: PGAppConfigProvider = {
    PGAppConfig
}
