/*
 * Pairs a photo file with the value of the current optional token, which may be null.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.BiFunction
import java.io.File

object UpdateUserAccountPhotoPairFunction : BiFunction<File, Optional<String>, Pair<File, String?>> {
    override fun apply(photoFile: File, token: Optional<String>): Pair<File, String?> {
        return photoFile to token.value
    }
}
