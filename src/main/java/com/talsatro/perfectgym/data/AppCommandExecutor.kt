/*
 * Dispatches each AppCommand to a platform action handed in at construction. The executor is
 * itself a function of AppCommand, so it can be passed wherever a (AppCommand) -> Unit is
 * expected. Navigation, toasts, notifications, alerts, dialogs, browser, share, photo picking,
 * permissions, location updates, class reminders and saved preferences each go to their own
 * injected lambda or helper, and nothing is returned.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.classes.reminder.ReminderManager
import com.talsatro.perfectgym.util.AlertPresenter
import com.talsatro.perfectgym.util.AppEvaluator
import com.talsatro.perfectgym.util.LocationRequester
import com.talsatro.perfectgym.util.Notifier
import com.talsatro.perfectgym.util.Permission
import com.talsatro.perfectgym.util.PhotoSource
import org.threeten.bp.Instant

/**
 * Carries out the app model's commands on the platform: each AppCommand goes to the one handler
 * made for it (navigator, notifiers, data store setters, requesters, presenters, reminders, store).
 */
class AppCommandExecutor(
    private val navigate: (Screen, Boolean, Boolean) -> Unit,
    private val notify: (String) -> Unit,
    private val showNotification: Notifier,
    private val saveSelectedActivityTypes: (List<String>?) -> Unit,
    private val saveToken: (String?) -> Unit,
    private val saveSelectedClubsFilter: (ClubsFilterType?) -> Unit,
    private val saveDeviceTokenRegistrationId: (String?) -> Unit,
    private val saveSelectedClubIdForShopping: (Long?) -> Unit,
    private val saveSelectedClubIdForPersonalTrainings: (Long?) -> Unit,
    private val saveSelectedClubsIds: (List<Long>?) -> Unit,
    private val saveUnits: (Units?) -> Unit,
    private val requestPermissions: (List<Permission>) -> Unit,
    private val locationRequester: LocationRequester,
    private val authorizeIntegration: (String) -> Unit,
    private val pickPhoto: (PhotoSource) -> Unit,
    private val share: (String) -> Unit,
    private val openBrowser: (String) -> Unit,
    private val requestFirebaseToken: () -> Unit,
    private val openEmailClient: () -> Unit,
    private val showDialog: (ShowDialog) -> Unit,
    private val reminderManager: ReminderManager,
    private val appEvaluator: AppEvaluator,
    private val showAlert: AlertPresenter
) : (AppCommand) -> Unit {

    /**
     * Each branch only unpacks the command's fields into the matching handler. The four
     * ShowNotification variants map to the Notifier call taking exactly the fields each has.
     * RequestLocationUpdates starts or cancels updates by its enabled flag. A reminder is added
     * relative to Instant.now(), the moment the command runs, not when it was created. A new
     * command type needs a constructor parameter and a branch here.
     */
    override fun invoke(command: AppCommand) {
        when (command) {
            is Navigate -> navigate(command.screen, command.stack, command.clear)
            is Notify -> {
                // An attached error is handed to logErrorDetails with message as context,
                // independently of what the user sees.
                command.throwable?.logErrorDetails(command.message)
                // Only messageToDisplay reaches the user, so a Notify with just an error is logged
                // without any visible message.
                command.messageToDisplay?.let(notify)
            }
            is ShowNotification.ImageTitleNotification -> showNotification(command.message, command.title, command.imgUrl)
            is ShowNotification.ImageResTitleNotification -> showNotification(command.message, command.title, command.imgRes)
            is ShowNotification.NotificationWithTitle -> showNotification(command.message, command.title)
            is ShowNotification.MessageNotification -> showNotification(command.message)
            is ShowAlert -> showAlert(command)
            is ShowDialog -> showDialog(command)
            is OpenBrowser -> openBrowser(command.url)
            is Share -> share(command.text)
            is PickPhoto -> pickPhoto(command.source)
            is AuthorizeIntegration -> authorizeIntegration(command.authUrl)
            is OpenEmailClient -> openEmailClient()
            is RateApp -> appEvaluator.evaluate()
            is RequestFirebaseToken -> requestFirebaseToken()
            is RequestPermissions -> requestPermissions(command.permissions)
            is RequestLocationUpdates ->
                if (command.enabled) locationRequester.requestLocationUpdates() else locationRequester.cancelLocationUpdates()
            is Reminder.AddReminder -> reminderManager.addReminder(command.reminder, Instant.now())
            is Reminder.CancelAllReminders -> reminderManager.cancelAllReminders()
            is SaveToken -> saveToken(command.token)
            is SaveDeviceTokenRegistrationId -> saveDeviceTokenRegistrationId(command.registrationId)
            is SaveSelectedClubsFilter -> saveSelectedClubsFilter(command.selectedClubsFilter)
            is SaveSelectedClubsIds -> saveSelectedClubsIds(command.selectedClubsIds)
            is SaveSelectedClubIdForShopping -> saveSelectedClubIdForShopping(command.clubId)
            is SaveSelectedClubIdForPersonalTrainings -> saveSelectedClubIdForPersonalTrainings(command.clubId)
            is SaveSelectedActivityTypes -> saveSelectedActivityTypes(command.selectedActivityTypes)
            is SaveUnits -> saveUnits(command.units)
        }
    }
}
