/*
 * Returns the AndroidPermissionsManager value itself on every call, with no new instance made.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.AndroidPermissionsManager

typealias AndroidPermissionsManagerProvider = () -> AndroidPermissionsManager

val androidPermissionsManagerProvider: AndroidPermissionsManagerProvider = {
    AndroidPermissionsManager
}
