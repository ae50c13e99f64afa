// Stand-in for RxPermissions' Permission, which no registry serves: one permission's state.
package com.tbruyelle.rxpermissions2

/** Whether [name] is granted, and whether the app should explain why it asks for it. */
data class Permission(
    val name: String,
    val granted: Boolean,
    val shouldShowRequestPermissionRationale: Boolean
)
