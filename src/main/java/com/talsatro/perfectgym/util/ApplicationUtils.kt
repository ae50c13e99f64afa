/*
 * Tracks the foreground activity in a global and turns activity lifecycle callbacks into an
 * Observable of lifecycle app events. The create, start and resume callbacks set currentActivity
 * before emitting, so subscribers already see it updated. The callbacks are registered per
 * subscription and removed when that subscription is disposed, so this tracking runs only while
 * something subscribes. The file also holds a dialog that offers to switch Bluetooth on.
 */
package com.talsatro.perfectgym.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.Observable

/**
 * Set by the lifecycle callbacks below and cleared only when that same instance is destroyed. The
 * helpers in this package treat null as having no activity to work with.
 */
var currentActivity: Activity? = null

fun Application.lifecycleAppEvents(): Observable<AppEvent.System.Lifecycle> =
    Observable.create { emitter ->
      val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
          currentActivity = activity
          emitter.onNext(AppEvent.System.Lifecycle(activity.screen, LifecycleCallbackType.CREATE))
        }

        override fun onActivityStarted(activity: Activity) {
          currentActivity = activity
          emitter.onNext(AppEvent.System.Lifecycle(activity.screen, LifecycleCallbackType.START))

        }

        override fun onActivityResumed(activity: Activity) {
          currentActivity = activity
          emitter.onNext(AppEvent.System.Lifecycle(activity.screen, LifecycleCallbackType.RESUME))
        }

        // Pause and stop leave currentActivity set, so a backgrounded activity stays current until
        // it is destroyed or another activity replaces it.
        override fun onActivityPaused(activity: Activity) {
          emitter.onNext(AppEvent.System.Lifecycle(activity.screen, LifecycleCallbackType.PAUSE))
        }

        override fun onActivityStopped(activity: Activity) {
          emitter.onNext(AppEvent.System.Lifecycle(activity.screen, LifecycleCallbackType.STOP))
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
          emitter.onNext(AppEvent.System.Lifecycle(activity.screen, LifecycleCallbackType.DESTROY))
          // Comparing instances, not classes, keeps it when an older instance of the same
          // activity class is destroyed after its replacement started.
          if (currentActivity === activity) currentActivity = null
        }
      }
      registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
      emitter.setCancellable {
        unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
      }
    }

/**
 * Does nothing when the device has no Bluetooth adapter or the adapter is already enabled.
 * Otherwise it shows a non-cancellable dialog whose positive button calls enable() on the adapter.
 */
private fun Activity.verifyBluetoothIsEnabled() {
  BluetoothAdapter.getDefaultAdapter()?.apply {

    if (!isEnabled) {
      AlertDialog.Builder(this@verifyBluetoothIsEnabled)
          .setMessage(R.string.android_enable_bluetooth)
          .setPositiveButton(R.string.glossary_enable) { dialogInterface, _ ->
            enable()
            dialogInterface.dismiss()
          }
          .setNegativeButton(R.string.glossary_cancel) { dialogInterface, _ ->
            dialogInterface.dismiss()
          }
          .setCancelable(false)
          .show()
    }
  }
}
