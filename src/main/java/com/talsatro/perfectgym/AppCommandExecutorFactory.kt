/*
 * Builds an AppCommandExecutor from collaborators obtained through DI, each time the factory
 * object is invoked. Platform services such as navigation, notifications, permissions, sharing and
 * dialogs are taken from DI as they are. Each persisted setting is wrapped in a small lambda that
 * writes one property of a PerfectGymDataStore. All of these are then handed to the executor's
 * constructor by position, so the executor receives only functions and services, never the store
 * itself.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppCommandExecutor
import com.talsatro.perfectgym.data.ClubsFilterType
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.datastore.PerfectGymDataStore

object AppCommandExecutorFactory : () -> AppCommandExecutor {
    /**
     * run makes the block's last expression, the new executor, the result; the DI calls inside
     * execute again on every invoke rather than once.
     */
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
            { token: String? -> store.token = token }
        }
        // Club ids are stored as given, including null.
        val storeSelectedClubsIds = DI.providePerfectGymDataStore().let { store: PerfectGymDataStore ->
            { clubsIds: List<Long>? -> store.selectedClubsIds = clubsIds }
        }
        // Writes the chosen filter type to the store's selectedClubsFilter property; null is
        // passed through unchanged.
        val storeClubsFilterType = DI.providePerfectGymDataStore().let { store: PerfectGymDataStore ->
            { filterType: ClubsFilterType? -> store.selectedClubsFilter = filterType }
        }
        // A null registration id clears the stored one, as after unregistering the device.
        val storeDeviceTokenRegistrationId = DI.providePerfectGymDataStore().let { store: PerfectGymDataStore ->
            { registrationId: String? -> store.deviceTokenRegistrationId = registrationId }
        }
        // Club ids are kept as given by the caller; the store writes them as strings.
        val storeClubIdForTrainers = DI.providePerfectGymDataStore().let { store: PerfectGymDataStore ->
            { clubId: Long? -> store.selectedClubIdForTrainers = clubId }
        }
        // Same pattern as the trainers setter but for the shopping club, with an identical (Long?)
        // -> Unit type.
        val storeClubIdForShopping = DI.providePerfectGymDataStore().let { store: PerfectGymDataStore ->
            { clubId: Long? ->
                store.selectedClubIdForShopping = clubId
            }
        }
        // The activity types are persisted as a list of their names.
        val storeActivityTypes = DI.providePerfectGymDataStore().let { store: PerfectGymDataStore ->
            { activityTypes: List<String>? ->
                store.selectedActivityTypes = activityTypes
            }
        }
        // Units are assigned to the store unchanged, null included.
        val storeUnits = DI.providePerfectGymDataStore().let { store: PerfectGymDataStore ->
            { units: Units? ->
                store.units = units
            }
        }
        val shareContent = DI.provideSharer()
        val showDialog = DI.provideDialogPresenter()
        val boxNotifier = DI.provideBoxNotifier()
        val alertPresenter = DI.provideAlertPresenter()
        // Arguments are positional and several share a type: storeClubIdForShopping and
        // storeClubIdForTrainers are both (Long?) -> Unit, and storeNewToken and
        // storeDeviceTokenRegistrationId both take String?. Swapping either pair here would still
        // compile but write each value to the wrong setting.
        AppCommandExecutor(
            navigator,
            showInfoNotification,
            boxNotifier,
            storeActivityTypes,
            storeNewToken,
            storeClubsFilterType,
            storeDeviceTokenRegistrationId,
            storeClubIdForShopping,
            storeClubIdForTrainers,
            storeSelectedClubsIds,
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
