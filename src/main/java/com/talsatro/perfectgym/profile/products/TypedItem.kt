/*
 * Lets product rows expose the product type their section is keyed by.
 */
package com.talsatro.perfectgym.profile.products

/**
 * A product row that belongs to a product type; a new type opens a new section of the list.
 */
interface TypedItem {
    val type: String
}
