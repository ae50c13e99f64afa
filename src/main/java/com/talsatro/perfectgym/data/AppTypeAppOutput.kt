/*
 * Exposes whether the app runs as universal, as a stream.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable

data class AppTypeAppOutput(
        val isUniversalS: Observable<Boolean>
)
