/*
 * Command that carries the list of permissions to request.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.Permission

data class RequestPermissions(val permissions: List<Permission>) : AppCommand()
