/*
 * Supplies a Collator from getCollator, with that call wrapped by the util memoize helper.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.getCollator
import com.talsatro.perfectgym.util.memoize
import java.text.Collator

typealias CollatorProvider = () -> Collator

val collatorProvider: CollatorProvider = memoize { getCollator() }
