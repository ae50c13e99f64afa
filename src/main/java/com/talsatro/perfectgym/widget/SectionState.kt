/*
 * Immutable data for Section.render; a null description hides that row.
 */
package com.talsatro.perfectgym.widget

data class SectionState(val name: String, val description: String?)
