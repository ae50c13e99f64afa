/*
 * Boots the app process and supplies top-level factories that DI uses. onCreate assigns
 * Android-backed providers to DI, then merges permission, location, network, photo, Firebase and
 * lifecycle streams into the app model's events, and mirrors those events and chosen model outputs
 * into Crashlytics logs and keys. createApi and createDataRepo read DI providers, so they work
 * only after injectAppDependencies has assigned them. Memory-trim callbacks are reported to
 * analytics and passed to Glide, and notification channels and Lokalise translation refreshes are
 * set up once at startup.
 */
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
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.IntentFilter
import android.media.AudioAttributes
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.lifecycle.ProcessLifecycleOwner
import com.talsatro.perfectgym.api.userAgentHeader
import com.talsatro.perfectgym.classes.reminder.ReminderManagerImpl
import com.talsatro.perfectgym.classes.reminder.ReminderSystemUtilsImpl
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.ofLifecycle
import com.talsatro.perfectgym.data.repo.RandomDelayProvider
import com.talsatro.perfectgym.datastore.PerfectGymDataStoreImpl
import com.talsatro.perfectgym.db.RoomPerfectGymDb
import com.talsatro.perfectgym.network.NetworkChangeReceiver
import com.talsatro.perfectgym.services.PerfectGymFirebaseMessagingService
import com.talsatro.perfectgym.util.AndroidPhotosManager
import com.talsatro.perfectgym.util.GlideApp
import com.talsatro.perfectgym.util.GlideRequests
import com.talsatro.perfectgym.util.LifecycleCallbackType
import com.talsatro.perfectgym.util.StoreEvaluator
import com.talsatro.perfectgym.util.SystemNotifier
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.lifecycleAppEvents
import com.talsatro.perfectgym.util.navigator
import com.talsatro.perfectgym.util.notifier
import com.talsatro.perfectgym.util.isEspressoAvailable
import com.talsatro.perfectgym.util.memoize
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.setupRxJavaErrorHandler
import com.talsatro.perfectgym.util.subscribeForever
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.threetenabp.AndroidThreeTen
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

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
    // The white-label header is added only when the config has an ID; with a null ID the request
    // carries just the four fixed headers.
    DI.config.whiteLabelId?.let {
        headers += "X-Go-White-Label-ID" to it
    }
    val apiUrl = DI.config.apiUrl
    val performanceInterceptor: FirebasePerformanceInterceptor = DI.provideApiPerformanceLogger()
    return RetrofitPerfectGymApi(apiUrl, userAgent, language, headers, logLevel, performanceInterceptor)
}

/**
 * From API 24 the configuration holds a locale list and its first entry is the primary locale;
 * older versions expose a single locale field instead.
 */
internal val Context.currentLocale: Locale
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale

/**
 * Wraps a fetcher built from DI's API and database providers, so it must run after
 * injectAppDependencies has assigned them.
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

class PerfectGymApplication : Application() {

    /**
     * Built on first read through DI.provideAppModel, so any swap of that provider has to happen
     * before the first access; in onCreate that first access is setupSystemAppEventS.
     */
    private val appModel: PGAppModel by lazy { createAppModel() }
    private val glide: GlideRequests by lazy { GlideApp.with(applicationContext) }
    private val firebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }

    override fun onCreate() {
        super.onCreate()
        // ThreeTenABP's time-zone data is loaded first, so any later code using its date-time
        // classes finds it ready.
        AndroidThreeTen.init(this)
        // Under Espresso the dummy model replaces the real one. This has to stay ahead of every
        // step that reads appModel, because once the lazy value exists, later swaps no longer
        // reach it.
        if (isEspressoAvailable()) DI.provideAppModel = { DI.dummyAppModel }
        setupLokalise()
        // Must come before the event and Crashlytics setup, which take publishers and the app
        // model from providers assigned here.
        injectAppDependencies()
        setupSystemAppEventS()
        setupCrashlytics()
        setupClassReminderNotificationsChannel()
        setupPushNotificationsChannel()
        registerReceiver(NetworkChangeReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        glide.setPauseAllRequestsOnTrimMemoryModerate(true)
    }

    /**
     * Glide is always told TRIM_MEMORY_MODERATE, whatever level the system reports; the real level
     * reaches only the analytics event.
     */
    override fun onTrimMemory(level: Int) {
        logTrimMemoryEvent(level)
        glide.onTrimMemory(TRIM_MEMORY_MODERATE)
        super.onTrimMemory(level)
    }

    // Reports heap usage (in MB) to analytics for the trim levels of interest.
    private fun logTrimMemoryEvent(level: Int) {
        // Only the moderate, running-critical and running-low levels get a name; every other level
        // maps to null and nothing is logged.
        val levelName = when (level) {
            TRIM_MEMORY_MODERATE -> "TRIM_MEMORY_MODERATE"
            TRIM_MEMORY_RUNNING_CRITICAL -> "TRIM_MEMORY_RUNNING_CRITICAL"
            TRIM_MEMORY_RUNNING_LOW -> "TRIM_MEMORY_RUNNING_LOW"
            else -> null
        }
        if (levelName != null) {
            val runTime = Runtime.getRuntime()
            // 1048576 is bytes per MB (1024 × 1024). Available is measured against the maximum
            // heap, not the free part of the current heap: with total 200 MB, free 50 MB and max
            // 256 MB, used is 150 and available is 106.
            val usedMemInMB = (runTime.totalMemory() - runTime.freeMemory()) / 1048576L
            val maxHeapSizeInMB = runTime.maxMemory() / 1048576L
            val availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB
            firebaseAnalytics.logEvent("OnTrimMemory", Bundle().apply {
                putString("level", levelName)
                putLong("available memory", availHeapSizeInMB)
                putLong("used memory", usedMemInMB)
            })
        }
    }

    /**
     * Notification channels exist only from API 26, so older versions skip this and the
     * push-channel setup below.
     */
    private fun setupClassReminderNotificationsChannel() {
        if (Build.VERSION.SDK_INT >= 26) {
            val name = getString(R.string.android_class_reminder_channel_name)
            val description = getString(R.string.android_class_reminder_channel_description)
            setupNotificationsChannel(name, description, "ClassReminders")
        }
    }

    private fun setupPushNotificationsChannel() {
        if (Build.VERSION.SDK_INT >= 26) {
            val name = getString(R.string.android_push_notifications_channel_name)
            val description = getString(R.string.android_push_notifications_channel_description)
            setupNotificationsChannel(name, description, "PushNotifications")
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun setupNotificationsChannel(
        channelName: String,
        channelDescription: String,
        channelId: String
    ) {
        // Android keeps a channel's importance, lights, vibration and sound as they were on first
        // creation. Creating it again with the same ID mainly updates name and description, so
        // changes to the settings below reach existing installs only under a new channel ID.
        val channel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = channelDescription
            lightColor = getCompatColor(R.color.colorSecondaryAccent)
            enableLights(true)
            enableVibration(true)
            // Produces [0, 200, 400, 600, 800], which Android reads as alternating off/on
            // milliseconds: wait 0, vibrate 200, pause 400, vibrate 600, pause 800.
            vibrationPattern = LongArray(5) { index -> (index * 200).toLong() }
            setSound(soundUri, getAttributes())
            setShowBadge(true)
        }
        getSystemService(Context.NOTIFICATION_SERVICE)
            .let { it as NotificationManager }
            .createNotificationChannel(channel)
    }

    private fun getAttributes() = AudioAttributes.Builder().apply {
        setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
        setUsage(AudioAttributes.USAGE_ALARM)
    }.build()

    private fun setupLokalise() {
        // Token and project ID come from string resources. The update here runs at launch, and the
        // process-lifecycle observer repeats it on each ON_START.
        Lokalise.init(this, getString(R.string.lokalise_api_token), getString(R.string.lokalise_project_id))
        Lokalise.updateTranslations()
        ProcessLifecycleOwner.get().lifecycle.addObserver(lokaliseObserver())
    }

    /**
     * Every source is mapped to app events and merged into appModel.events for the life of the
     * process.
     */
    private fun setupSystemAppEventS() {
        val permissionS = DI.providePermissionsPublisher().changeS.map(PermissionEventMapper)
        val locationS = DI.provideLocationPublisher().locationS.map(LocationEventMapper)
        val networkStatusS =
            DI.provideNetworkStatusPublisher().isNetworkAvailableS().map(NetworkStatusEventMapper)
        // onErrorReturn turns a picking failure into one last event and completes this source. The
        // error therefore never reaches mergeArray, where it would end the whole merged stream.
        val pickedPhotoS = DI.providePhotosPublisher().pickedPhotoS
            .map(PickedPhotosEventMapper)
            .onErrorReturn(PickingErrorEventMapper)
        val firebaseTokenRefreshS = PerfectGymFirebaseMessagingService.refreshS.map(FirebaseTokenEventMapper)
        val firebasePushS = PerfectGymFirebaseMessagingService.pushS
        subscribeForever(
            Observable.mergeArray(
                lifecycleAppEvents(),
                permissionS,
                locationS,
                networkStatusS,
                pickedPhotoS,
                firebaseTokenRefreshS,
                firebasePushS
            ),
            appModel.events
        )
    }

    private fun setupCrashlytics() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Every app event is logged as text except location updates and ClearFlavourEvents that
        // are not also System events.
        subscribeForever(
            appModel.events
                .filter { event -> !(event is AppEvent.Raw.ClearFlavourEvents && event !is AppEvent.System) }
                .filter { event -> event !is AppEvent.System.LocationUpdate }
        ) { crashlytics.log(it.toString()) }
        subscribeForever(appModel.events.ofLifecycle(LifecycleCallbackType.RESUME)) {
            crashlytics.log(it.screen.name)
        }
        // The user ID is set only when an account is present; an absent account leaves the
        // previous ID in place.
        subscribeForever(appModel.output.account.userAccountS) {
            it.value?.let { account -> crashlytics.setUserId(account.id.toString()) }
        }
        // A missing club, or below a missing selected class, is stored as the string "null", so
        // these keys always hold a value; for location only presence is recorded, never
        // coordinates.
        subscribeForever(appModel.output.clubs.selectedClubDetailsS) { club ->
            crashlytics.setCustomKey("club", club.value?.club?.id?.toString() ?: "null")
        }
        subscribeForever(appModel.output.classes.selectedClassS.map { it.value?.id.optional }) {
            crashlytics.setCustomKey("selectedClass", it.value?.toString() ?: "null")
        }
        subscribeForever(appModel.output.locationS) { crashlytics.setCustomKey("location", it.isNotNull()) }
    }

    /**
     * Assigns every DI provider. Providers wrapped in memoize are built through that helper, while
     * plain lambdas run their body on each call.
     */
    private fun injectAppDependencies() {
        // This one provider function backs both the photo requester and the photos publisher
        // roles.
        val photoRequester = memoize { AndroidPhotosManager(this) }
        DI.providePerfectGymDb = memoize { RoomPerfectGymDb(this) }
        // The database provider is assigned above because this constructor calls
        // DI.providePerfectGymDb() immediately; in reverse order it would get whatever provider DI
        // held before.
        val reminderManager =
            ReminderManagerImpl(DI.providePerfectGymDb(), ReminderSystemUtilsImpl(this), AndroidSchedulers.mainThread())

        DI.provideAlertPresenter = memoize { alerterNotifierProvider() }
        DI.provideAppEvaluator = memoize { StoreEvaluator(this) }
        DI.provideApplication = { this }
        DI.provideBoxNotifier = memoize { SystemNotifier(this) }
        DI.provideBrowser = memoize { BrowserImpl(this) }
        DI.provideCollator = { collatorProvider() }
        DI.provideConfig = { appConfigProvider() }
        DI.provideDataRepo = memoize { dataRepoProvider() }
        DI.provideDelayProvider = { RandomDelayProvider }
        DI.provideDialogPresenter = memoize { pgDialogPresenterProvider() }
        DI.provideEmailOpenClient = memoize { emailClientOpenerProvider() }
        DI.provideFacebookAuthenticator = { facebookAuthenticatorProvider() }
        DI.provideFirebaseTokenRequester = memoize { refreshSignalProvider() }
        DI.provideIntegrationAuthorizer = { androidIntegrationAuthorizerProvider() }
        // Reads currentLocale on each call, but a caller that keeps the result, as createApi does
        // with the language, keeps that value.
        DI.provideLocale = { currentLocale }
        DI.provideLocationRequester = { locationManagerProvider() }
        DI.provideLocationPublisher = { locationManagerProvider2() }
        DI.provideLogger = { androLoggerProvider() }
        DI.provideNavigator = memoize { navigator }
        DI.provideNetworkStatusPublisher = { networkChangeReceiverProvider() }
        DI.provideNotifier = memoize { notifier }
        DI.providePerfectGymApi = memoize { perfectGymApiProvider() }
        DI.providePerfectGymDataStore = memoize { PerfectGymDataStoreImpl(this) }
        DI.providePerfectGymQrCodeUtils = memoize { pgQrCodeUtilsProvider() }
        DI.providePermissionsRequester = { androidPermissionsManagerProvider() }
        DI.providePermissionsPublisher = { androidPermissionsManagerProvider2() }
        DI.providePhotoRequester = photoRequester
        DI.providePhotosPublisher = photoRequester
        DI.provideReminderManager = { reminderManager }
        DI.provideSharer = memoize { shareActionProvider(this)() }
        DI.provideTimeZoneId = memoize { zoneIdProvider() }
        DI.provideTranslator = { androidTranslatorProvider() }
        DI.provideUserAgentHeader = memoize { userAgentHeader }
    }

    /**
     * Android calls onTerminate only in emulated processes, not on production devices, so this
     * unregister-and-close does not run reliably at shutdown.
     */
    override fun onTerminate() {
        unregisterReceiver(NetworkChangeReceiver)
        appModel.close()
        super.onTerminate()
    }

    companion object {
        /**
         * A companion init compiles into PerfectGymApplication's static initialiser. The RxJava
         * error handler is therefore installed when the class loads, before the instance or any
         * subscription exists.
         */
        init {
            setupRxJavaErrorHandler()
        }
    }
}
