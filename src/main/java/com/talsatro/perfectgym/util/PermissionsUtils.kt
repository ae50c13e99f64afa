/*
 * Bridges RxPermissions results to the app's Permission and PermissionChange types.
 */
package com.talsatro.perfectgym.util

import com.tbruyelle.rxpermissions2.Permission as RxPermission

/**
 * first throws if the permission name matches no Permission key.
 */
val RxPermission.permission get() = Permission.values().first { it.key == name }
val RxPermission.change get() = PermissionChange(permission, granted)
/**
 * Lets a list-taking permission handler be called with varargs.
 */
fun ((List<Permission>) -> Unit).invoke(vararg requestedPermissions: Permission) = invoke(requestedPermissions.toList())
