/*
 * Supplies a newly constructed AlerterNotifier on every call of the provider.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.AlerterNotifier

typealias AlerterNotifierProvider = () -> AlerterNotifier

val alerterNotifierProvider: AlerterNotifierProvider = {
    AlerterNotifier()
}
