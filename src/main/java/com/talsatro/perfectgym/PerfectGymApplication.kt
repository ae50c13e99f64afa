package com.talsatro.perfectgym

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.api.RetrofitPerfectGymApi
import com.talsatro.perfectgym.data.repo.FetchDataRepo
import com.talsatro.perfectgym.data.repo.PerfectGymDataFetcher
import com.talsatro.perfectgym.util.FirebasePerformanceInterceptor
import com.lokalise.sdk.Lokalise

import java.util.Locale

import okhttp3.logging.HttpLoggingInterceptor

internal fun createApi(): PerfectGymApi {
    val userAgent: String = DI.provideUserAgentHeader()
    val language: String = DI.provideLocale().language
    val logLevel = HttpLoggingInterceptor.Level.NONE
    // The last part of the version name is the build number
    val (version, build) = "1.16.4.001".split(".").let { it[0] + "." + it[1] + "." + it[2] to it[3] }
    val headers = mutableMapOf(
            "X-Go-App-Platform" to "Android",
            "X-Go-App-Version" to version,
            "X-Go-App-Build-Number" to build,
            "X-Go-Device-Name" to Build.MODEL
    )
    // The white-label header is sent only when the config provides an id.
    DI.config.whiteLabelId?.let {
        headers += "X-Go-White-Label-ID" to it
    }
    val apiUrl = DI.config.apiUrl
    val performanceInterceptor: FirebasePerformanceInterceptor = DI.provideApiPerformanceLogger()
    // Logging is fixed at NONE, so no request or response bodies are logged.
    return RetrofitPerfectGymApi(apiUrl, userAgent, language, headers, logLevel, performanceInterceptor)
}

/**
 * Android N added a locale list; older versions only offer the single deprecated locale.
 */
internal val Context.currentLocale: Locale
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale

/**
 * The fetcher gets the API and database from DI, so both share DI's instances.
 */
fun createDataRepo(): FetchDataRepo = with(DI) {
    FetchDataRepo(PerfectGymDataFetcher(providePerfectGymApi(), providePerfectGymDb()))
}

/**
 * The Application's model is the one DI gives the screens (RealAppModelFactory's, or the one
 * swapped in before the first use), so system events and screens share one model.
 */
fun createAppModel(): PGAppModel = DI.provideAppModel()

internal fun provideFirebaseApiPerformanceLogger(): FirebasePerformanceInterceptor = FirebasePerformanceInterceptor

// Default notification sound, then ringtone, then alarm
internal val soundUri: Uri?
    get() = listOf(RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM)
            .map { RingtoneManager.getDefaultUri(it) }
            .firstOrNull()

/**
 * Fetches newer translations from Lokalise each time the app comes to the foreground.
 */
internal fun lokaliseObserver() = LifecycleEventObserver { _, event ->
    if (event == Lifecycle.Event.ON_START) Lokalise.updateTranslations()
}
