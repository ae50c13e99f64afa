/*
 * Returns the AndroidTranslator value unchanged each time the provider is called.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.AndroidTranslator

typealias AndroidTranslatorProvider = () -> AndroidTranslator

val androidTranslatorProvider: AndroidTranslatorProvider = {
    AndroidTranslator
}
