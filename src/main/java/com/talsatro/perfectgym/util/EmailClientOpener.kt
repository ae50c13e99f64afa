/*
 * Opens an email app for the current activity. It finds the activities that handle a mailto send
 * intent and launches the app directly when there is exactly one match. With several matches it
 * shows a dialog that lists each app by its label. With no current activity or no match, nothing
 * happens. Either way it starts the app's launch intent, not the mailto intent, so no draft is
 * created.
 */
package com.talsatro.perfectgym.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.talsatro.perfectgym.R

object EmailClientOpener : () -> Unit {

    override operator fun invoke() {
        currentActivity?.apply {
            // The address only serves to find the apps that handle mailto links
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "someone@mail.example", null))
            with(applicationContext.packageManager) {
                val emailPackages = queryIntentActivities(emailIntent, 0)
                when {
                    emailPackages.size == 1 -> startActivity(getLaunchIntentForPackage(emailPackages[0].activityInfo.packageName))
                    // Here this is the PackageManager from with, and this@apply is the activity.
                    emailPackages.isNotEmpty() -> showEmailAppPicker(emailPackages, this, this@apply)
                }
            }
        }
    }

    private fun showEmailAppPicker(packages: List<ResolveInfo>, pkgManager: PackageManager, activity: Activity) {
        val packagesData = packages.map { it.loadLabel(pkgManager).toString() to it.activityInfo.packageName }
        AlertDialog.Builder(activity).apply {
            setTitle(R.string.android_choose_email_client)
            val packagesNames = packagesData.map { it.first }.toTypedArray()
            setItems(packagesNames) { _, pos -> activity.startActivity(pkgManager.getLaunchIntentForPackage(packagesData[pos].second)) }
            create().show()
        }
    }
}
