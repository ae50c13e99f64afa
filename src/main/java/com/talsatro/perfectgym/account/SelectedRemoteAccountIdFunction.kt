/*
 * Maps an optional selected remote account to an optional holding its id.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

object SelectedRemoteAccountIdFunction : Function<Optional<RemoteAccountDetails>, Optional<Long>> {
    override fun apply(it: Optional<RemoteAccountDetails>): Optional<Long> {
        // When no account is present, the safe call yields null before getOptional wraps it.
        return it.value?.id.getOptional()
    }
}
