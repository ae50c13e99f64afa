package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.collator
import java.text.Collator

typealias CollatorProvider = () -> Collator

/**
 * Hands back the shared collator value, so every call returns that same Collator.
 */
val collatorProvider: CollatorProvider = { collator }
