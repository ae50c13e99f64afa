/*
 * An app command to open a screen; by default it stacks the screen and does not clear.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.Screen

data class Navigate(
    val screen: Screen,
    val stack: Boolean = true,
    val clear: Boolean = false
) : AppCommand()
