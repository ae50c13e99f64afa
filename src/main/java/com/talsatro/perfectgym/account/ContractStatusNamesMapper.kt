/*
 * Ignores its Unit input and returns the shared contractStatusNames list from the contracts
 * profile package.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.profile.contracts.contractStatusNames

import io.reactivex.functions.Function

internal object ContractStatusNamesMapper : Function<Unit, List<String>> {
    override fun apply(it: Unit) = contractStatusNames
}
