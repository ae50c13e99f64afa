/*
 * An alert command: its text comes with default style and colour resources, and its icon and tint
 * are optional.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.R

data class ShowAlert(
    val text: String,
    val textAppearance: Int = R.style.AlertText,
    val background: Int = R.color.colorAccent,
    val icon: Int? = null,
    val iconTint: Int? = null
) : AppCommand()
