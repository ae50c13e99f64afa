// Stand-in for RxPermissions, which no registry serves: reports each permission's real state from
// the activity instead of showing the system dialog.
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.content.pm.PackageManager
import io.reactivex.Observable

/** Answers permission requests for [activity] with the state the system holds now. */
class RxPermissions(private val activity: Activity) {

    /** Emits one [Permission] per name, in order, read at subscription. */
    fun requestEach(vararg permissions: String): Observable<Permission> =
        Observable.fromArray(*permissions).map { name ->
            Permission(
                name,
                activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED,
                activity.shouldShowRequestPermissionRationale(name)
            )
        }
}
