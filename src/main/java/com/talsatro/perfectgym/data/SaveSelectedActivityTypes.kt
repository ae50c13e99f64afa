/*
 * Wraps an optional list of activity type strings as an AppCommand; null is allowed.
 */
package com.talsatro.perfectgym.data

data class SaveSelectedActivityTypes(val selectedActivityTypes: List<String>?) : AppCommand()
