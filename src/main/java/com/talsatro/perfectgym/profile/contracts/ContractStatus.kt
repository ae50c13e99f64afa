package com.talsatro.perfectgym.profile.contracts

/**
 * Names of all ContractStatus constants, in declaration order.
 */
val contractStatusNames = ContractStatus.values().map { it.name }
