/*
 * Value pair of header and body text for ItemWithHeader.
 */
package com.talsatro.perfectgym.widget

data class ItemWithHeaderState(val header: String, val text: String)
