/*
 * Lists the app-level permissions, each mapped to its Android manifest permission string.
 */
package com.talsatro.perfectgym.util

import android.Manifest

enum class Permission(val key: String) {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION)
}
