/*
 * Requests runtime permissions through RxPermissions against the current activity. Each
 * per-permission result is mapped to its change and republished on the shared changeS relay.
 * Nothing is requested when no activity is current.
 */
package com.talsatro.perfectgym.util

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import com.tbruyelle.rxpermissions2.RxPermissions

object AndroidPermissionsManager : ((List<Permission>) -> Unit), PermissionsPublisher {

  override val changeS: Relay<PermissionChange> = PublishRelay.create()

  override fun invoke(requestedPermissions: List<Permission>) {
    currentActivity?.let {
      RxPermissions(it).requestEach(*requestedPermissions.map { it.key }.toTypedArray())
        .map { it.change }
        .subscribeForever(changeS)
    }
  }
}
