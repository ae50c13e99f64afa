package com.talsatro.perfectgym.profile.contracts

import androidx.annotation.StringRes
import com.talsatro.perfectgym.R

/**
 * A membership contract's status as the API names it; the contracts list groups contracts under
 * the header of their status, in the order the contracts come.
 */
enum class ContractStatus(@StringRes val headerRes: Int) {
    Current(R.string.android_contracts_header_current),
    Future(R.string.android_contracts_header_future),
    Ended(R.string.android_contracts_header_ended)
}

/**
 * Names of all ContractStatus constants, in declaration order.
 */
val contractStatusNames = ContractStatus.values().map { it.name }
