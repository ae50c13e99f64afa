/*
 * Holds one URL string as an immutable value with data-class equality.
 */
package com.talsatro.perfectgym.data

data class CreateContractLink(
        val url: String
)
