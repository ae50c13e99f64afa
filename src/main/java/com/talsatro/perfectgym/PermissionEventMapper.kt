/*
 * Wraps each PermissionChange from an RxJava stream in a PermissionUpdate event, leaving the
 * change itself unchanged, so permission results travel as application events.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.PermissionChange

import io.reactivex.functions.Function

internal object PermissionEventMapper : Function<PermissionChange, AppEvent.System.PermissionUpdate> {

    override fun apply(it: PermissionChange): AppEvent.System.PermissionUpdate {
        return AppEvent.System.PermissionUpdate(it)
    }
}
