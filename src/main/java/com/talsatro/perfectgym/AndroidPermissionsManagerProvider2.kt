/*
 * Second provider alias that yields the same AndroidPermissionsManager value as
 * androidPermissionsManagerProvider.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.AndroidPermissionsManager

typealias AndroidPermissionsManagerProvider2 = () -> AndroidPermissionsManager

val androidPermissionsManagerProvider2: AndroidPermissionsManagerProvider2 = {
    AndroidPermissionsManager
}
