/*
 * Maps an Optional account to an Optional of its remoteId; when the Optional's value is null, the
 * safe call yields null before it is wrapped via optional.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional

import io.reactivex.functions.Function

internal object SelectedRemoteAccountId : Function<Optional<RemoteAccountDetails>, Optional<Long>> {
    override fun apply(it: Optional<RemoteAccountDetails>): Optional<Long> = it.value?.remoteId.optional
}
