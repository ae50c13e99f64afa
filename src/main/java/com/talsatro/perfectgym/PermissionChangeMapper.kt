/*
 * Extracts the PermissionChange carried by a PermissionUpdate system event and passes only that
 * change on to downstream handlers.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.PermissionChange
import io.reactivex.functions.Function

internal object PermissionChangeMapper : Function<AppEvent.System.PermissionUpdate, PermissionChange> {

    override fun apply(it: AppEvent.System.PermissionUpdate): PermissionChange = it.change
}
