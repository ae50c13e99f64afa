/*
 * Wraps a single non-null URL string for a contract freeze.
 */
package com.talsatro.perfectgym.data

data class ContractFreezeLink(
  val url: String
)
