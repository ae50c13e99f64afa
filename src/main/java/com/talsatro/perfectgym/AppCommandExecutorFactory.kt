package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppCommandExecutor
import com.talsatro.perfectgym.data.ClubsFilterType
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.datastore.PerfectGymDataStore

/**
 * Builds a fresh command executor on each call, resolving every dependency from DI at that moment.
 */
object AppCommandExecutorFactory : () -> AppCommandExecutor {
    override fun invoke() = run {
        val appEvaluator = DI.provideAppEvaluator()
        val authorizeIntegration = DI.provideIntegrationAuthorizer()
        val openUrl = DI.provideBrowser()
        val requestLocationPermission = DI.provideLocationRequester()
        val navigator = DI.provideNavigator()
        val showInfoNotification = DI.provideNotifier()
        val openEmailClient = DI.provideEmailOpenClient()
        val reminderManager = DI.provideReminderManager()
        val firebaseTokenRequester = DI.provideFirebaseTokenRequester()
        val providePermissionsRequester = DI.providePermissionsRequester()
        val providePhotoIntentStarter = DI.providePhotoRequester()
        // Each handler is bound to its own data store instance, fetched up front
        val storeNewToken = DI.providePerfectGymDataStore().let { store: PerfectGymDataStore ->
            { token: String -> store.token = token }
        }
        // Permissions arrive untyped and are stored as given, including null.
        val storeUpdatedPermissions = DI.providePerfectGymDataStore().let { store: PerfectGymDataStore ->
            { permissions: Any? -> store.clubPermissionsList = permissions }
        }
        val storeClubsFilterType = DI.providePerfectGymDataStore().let { store: PerfectGymDataStore ->
            { filterType: ClubsFilterType -> store.clubsFilterType = filterType }
        }
        // A non-string token is stored as null, because the safe cast yields null rather than
        // throwing.
        val storeAccessToken = DI.providePerfectGymDataStore().let { store: PerfectGymDataStore ->
            { token: Any? -> store.accessToken = (token as? String) }
        }
        // Login time is in epoch milliseconds as passed by the caller; no conversion is done here.
        val storeLoginTime = DI.providePerfectGymDataStore().let { store: PerfectGymDataStore ->
            { timeMillis: Long -> store.loginTime = timeMillis }
        }
        val storeLastNewsTimeViewed = DI.providePerfectGymDataStore().let { store: PerfectGymDataStore ->
            { timeMillis: Long ->
                store.lastNewsViewedTimeMillis = timeMillis
            }
        }
        // The activities filter state is persisted as a string, so the caller must serialize it
        // first.
        val storeActivitiesFilterState = DI.providePerfectGymDataStore().let { store: PerfectGymDataStore ->
            { filterState: String ->
                store.activitiesFilterState = filterState
            }
        }
        val storeUnits = DI.providePerfectGymDataStore().let { store: PerfectGymDataStore ->
            { units: Units ->
                store.units = units
            }
        }
        val shareContent = DI.provideSharer()
        val showDialog = DI.provideDialogPresenter()
        val boxNotifier = DI.provideBoxNotifier()
        val alertPresenter = DI.provideAlertPresenter()
        // Arguments are positional, so this order must match the executor's constructor exactly;
        // several neighbours share types and a swap would compile silently.
        AppCommandExecutor(
            navigator,
            showInfoNotification,
            boxNotifier,
            storeActivitiesFilterState,
            storeNewToken,
            storeClubsFilterType,
            storeAccessToken,
            storeLastNewsTimeViewed,
            storeLoginTime,
            storeUpdatedPermissions,
            storeUnits,
            providePermissionsRequester,
            requestLocationPermission,
            authorizeIntegration,
            providePhotoIntentStarter,
            shareContent,
            openUrl,
            firebaseTokenRequester,
            openEmailClient,
            showDialog,
            reminderManager,
            appEvaluator,
            alertPresenter
        )
    }
}
