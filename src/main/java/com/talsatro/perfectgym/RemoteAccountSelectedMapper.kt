/*
 * Returns true when at least one account in the list is selected, and an empty list gives false.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.RemoteAccountDetails
import io.reactivex.functions.Function

internal object RemoteAccountSelectedMapper : Function<List<RemoteAccountDetails>, Boolean> {

    override fun apply(accounts: List<RemoteAccountDetails>): Boolean = accounts.any { it.isSelected }
}
