/*
 * Builds a User-Agent string from the app label, version name and code, package name and Android
 * release.
 */
package com.talsatro.perfectgym.api

import android.app.Application
import android.os.Build

import com.talsatro.perfectgym.util.toAscii

val Application.userAgentHeader: String
    get() {
        // The label resource id is resolved through getString and then passed through toAscii.
        val appName = applicationInfo.labelRes
                .let(::getString)
                .let(String::toAscii)

        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val appVersionName = packageInfo.versionName
        val appVersionCode = packageInfo.versionCode

        val androidVersion = Build.VERSION.RELEASE

        // For example, label Gym, version 1.2, code 12 and Android 10 give "Gym/1.2 (pkg;
        // build:12; Android 10)".
        return "$appName/$appVersionName ($packageName; build:$appVersionCode; Android $androidVersion)"
    }
