/*
 * Pairs a nullable finished flag with a nullable caption for one item.
 */
package com.talsatro.perfectgym.widget

data class CheckItem(val finished: Boolean?, val caption: String?)
