/*
 * Returns the PGQrCodeUtils value itself on every call of the provider.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.PGQrCodeUtils

typealias PGQrCodeUtilsProvider = () -> PGQrCodeUtils

val pgQrCodeUtilsProvider: PGQrCodeUtilsProvider = {
    PGQrCodeUtils
}
