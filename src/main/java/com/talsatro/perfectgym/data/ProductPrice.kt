/*
 * Price kept as a string value with its currency ISO code.
 */
package com.talsatro.perfectgym.data

data class ProductPrice(val value: String, val currencyIso: String)
