/*
 * Acts as a process-wide service locator: every dependency is held as a provider function that
 * callers invoke at the moment of use, so a provider reassigned later is seen by all later calls.
 * Platform and data services are lateinit providers that must be assigned before anything reads
 * them. Reading one first throws UninitializedPropertyAccessException. The command executor turns
 * each AppCommand into one call on those providers, so a command reaches navigation,
 * notifications, dialogs, reminders, location or the data store without its sender holding any of
 * them. A single real app model is built lazily on first request, an inert app model with empty
 * streams is also offered, and each screen gets its model through a reassignable provider built by
 * provideUiModel.
 */
package com.talsatro.perfectgym

import android.app.Activity
import android.app.Application

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.available.CompanyUnavailable
import com.talsatro.perfectgym.bottombar.BottomBar
import com.talsatro.perfectgym.checkin.CheckInSelection
import com.talsatro.perfectgym.checkin.qrcode.CheckInQrCode
import com.talsatro.perfectgym.classes.Classes
import com.talsatro.perfectgym.classes.details.participants.ClassesParticipants
import com.talsatro.perfectgym.classes.rating.RateClass
import com.talsatro.perfectgym.classes.reminder.ReminderManager
import com.talsatro.perfectgym.clubgames.ClubGames
import com.talsatro.perfectgym.clubgames.JoinGame
import com.talsatro.perfectgym.clubgames.challenge.Challenge
import com.talsatro.perfectgym.clubgames.competition.Competition
import com.talsatro.perfectgym.clubs.Clubs
import com.talsatro.perfectgym.clubs.details.ClubDetailsUi
import com.talsatro.perfectgym.clubs.details.OpeningHours
import com.talsatro.perfectgym.clubs.filter.ClubsFilter
import com.talsatro.perfectgym.clubs.map.Map
import com.talsatro.perfectgym.config.Config
import com.talsatro.perfectgym.data.AccountAppOutput
import com.talsatro.perfectgym.data.ActivitiesAppOutput
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.AppTypeAppOutput
import com.talsatro.perfectgym.data.AuthAppOutput
import com.talsatro.perfectgym.data.BookedPtAppOutput
import com.talsatro.perfectgym.data.BuyContractAppOutput
import com.talsatro.perfectgym.data.BuyProductsAppOutput
import com.talsatro.perfectgym.data.CheckInAppOutput
import com.talsatro.perfectgym.data.ChooseClubAppOutput
import com.talsatro.perfectgym.data.ClassesAppOutput
import com.talsatro.perfectgym.data.ClubGamesAppOutput
import com.talsatro.perfectgym.data.ClubsAppOutput
import com.talsatro.perfectgym.data.CompaniesAppOutput
import com.talsatro.perfectgym.data.CompanyAvailableAppOutput
import com.talsatro.perfectgym.data.ContractFreezeAppOutput
import com.talsatro.perfectgym.data.ContractPaymentsAppOutput
import com.talsatro.perfectgym.data.DiscountedPricesAppOutput
import com.talsatro.perfectgym.data.FavouriteClassesAppOutput
import com.talsatro.perfectgym.data.FavouritesSettingsAppOutput
import com.talsatro.perfectgym.data.GoalAppOutput
import com.talsatro.perfectgym.data.IntegrationsAppOutput
import com.talsatro.perfectgym.data.NotificationsHistoryAppOutput
import com.talsatro.perfectgym.data.PerfectScoreAppOutput
import com.talsatro.perfectgym.data.ProductsAppOutput
import com.talsatro.perfectgym.data.PtAppOutput
import com.talsatro.perfectgym.data.RateAppAppOutput
import com.talsatro.perfectgym.data.ReferralsAppOutput
import com.talsatro.perfectgym.data.SettingsAppOutput
import com.talsatro.perfectgym.data.ShowDialog
import com.talsatro.perfectgym.data.AuthorizeIntegration
import com.talsatro.perfectgym.data.Navigate
import com.talsatro.perfectgym.data.Notify
import com.talsatro.perfectgym.data.OpenBrowser
import com.talsatro.perfectgym.data.OpenEmailClient
import com.talsatro.perfectgym.data.PickPhoto
import com.talsatro.perfectgym.data.RateApp
import com.talsatro.perfectgym.data.Reminder
import com.talsatro.perfectgym.data.RequestFirebaseToken
import com.talsatro.perfectgym.data.RequestLocationUpdates
import com.talsatro.perfectgym.data.RequestPermissions
import com.talsatro.perfectgym.data.SaveDeviceTokenRegistrationId
import com.talsatro.perfectgym.data.SaveSelectedActivityTypes
import com.talsatro.perfectgym.data.SaveSelectedClubIdForPersonalTrainings
import com.talsatro.perfectgym.data.SaveSelectedClubIdForShopping
import com.talsatro.perfectgym.data.SaveSelectedClubsFilter
import com.talsatro.perfectgym.data.SaveSelectedClubsIds
import com.talsatro.perfectgym.data.SaveToken
import com.talsatro.perfectgym.data.SaveUnits
import com.talsatro.perfectgym.data.Share
import com.talsatro.perfectgym.data.ShowAlert
import com.talsatro.perfectgym.data.ShowNotification
import com.talsatro.perfectgym.data.logErrorDetails
import com.talsatro.perfectgym.data.messageToDisplay
import com.talsatro.perfectgym.data.TrainersAppOutput
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.data.repo.DelayProvider
import com.talsatro.perfectgym.datastore.PerfectGymDataStore
import com.talsatro.perfectgym.db.PerfectGymDb
import com.talsatro.perfectgym.home.Home
import com.talsatro.perfectgym.home.appmodels.HomeClubAppOutput
import com.talsatro.perfectgym.home.notifications.Notifications
import com.talsatro.perfectgym.home.notifications.details.NotificationDetails
import com.talsatro.perfectgym.login.email.Login
import com.talsatro.perfectgym.login.noPassword.NoPassword
import com.talsatro.perfectgym.login.password.Password
import com.talsatro.perfectgym.login.resetPassword.ResetPassword
import com.talsatro.perfectgym.login.resetPasswordSuccess.ResetPasswordSuccess
import com.talsatro.perfectgym.membership.Membership
import com.talsatro.perfectgym.membership.find.companies.FindMembershipCompanies
import com.talsatro.perfectgym.membership.find.confirm.FindMembershipConfirmEmail
import com.talsatro.perfectgym.membership.find.email.FindMembershipEmail
import com.talsatro.perfectgym.membershipbar.MembershipBar
import com.talsatro.perfectgym.onlinejoin.OnlineJoinAppModelOutput
import com.talsatro.perfectgym.profile.Profile
import com.talsatro.perfectgym.profile.activities.Activities
import com.talsatro.perfectgym.profile.activities.details.ActivityDetails
import com.talsatro.perfectgym.profile.activities.filter.ActivitiesFilter
import com.talsatro.perfectgym.profile.contracts.Contracts
import com.talsatro.perfectgym.profile.contracts.details.ContractDetails
import com.talsatro.perfectgym.profile.edit.EditProfile
import com.talsatro.perfectgym.profile.goal.Goal
import com.talsatro.perfectgym.profile.goal.wizard.GoalWizard
import com.talsatro.perfectgym.profile.integrations.Integrations
import com.talsatro.perfectgym.profile.integrations.details.IntegrationDetails
import com.talsatro.perfectgym.profile.perfectscore.PerfectScore
import com.talsatro.perfectgym.profile.products.Products
import com.talsatro.perfectgym.profile.products.filter.FilterClub
import com.talsatro.perfectgym.profile.referrals.Referrals
import com.talsatro.perfectgym.profile.referrals.prizedetails.ReferralPrizeDetails
import com.talsatro.perfectgym.profile.settings.SettingsEvent
import com.talsatro.perfectgym.profile.settings.SettingsScreenState
import com.talsatro.perfectgym.profile.settings.notifications.NotificationsSettings
import com.talsatro.perfectgym.profile.settings.privacy.PrivacySettings
import com.talsatro.perfectgym.profile.settings.reminders.ClassReminder
import com.talsatro.perfectgym.pt.booked.BookedPersonalTrainings
import com.talsatro.perfectgym.pt.filter.PtTrainersFilter
import com.talsatro.perfectgym.pt.trainer.Trainer
import com.talsatro.perfectgym.pt.trainer.trainings.BookPersonalTrainings
import com.talsatro.perfectgym.pt.trainers.PtTrainers
import com.talsatro.perfectgym.registration.Registration
import com.talsatro.perfectgym.trainers.details.TrainerDetails
import com.talsatro.perfectgym.util.AlertPresenter
import com.talsatro.perfectgym.util.AppEvaluator
import com.talsatro.perfectgym.util.EventLogger
import com.talsatro.perfectgym.util.FacebookAuthenticator
import com.talsatro.perfectgym.util.FirebasePerformanceInterceptor
import com.talsatro.perfectgym.util.LocationPublisher
import com.talsatro.perfectgym.util.LocationRequester
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.NetworkStatusPublisher
import com.talsatro.perfectgym.util.Notifier
import com.talsatro.perfectgym.util.Permission
import com.talsatro.perfectgym.util.PermissionsPublisher
import com.talsatro.perfectgym.util.PhotoSource
import com.talsatro.perfectgym.util.PhotosPublisher
import com.talsatro.perfectgym.util.QrCodeUtils
import com.talsatro.perfectgym.util.Translator
import com.talsatro.perfectgym.util.provideUiModel
import com.talsatro.perfectgym.welcome.Welcome
import com.talsatro.perfectgym.available.companyUnavailableModel
import com.talsatro.perfectgym.classes.classesModelImpl
import com.talsatro.perfectgym.classes.details.classesDetailsModelImpl
import com.talsatro.perfectgym.classes.details.participants.classesParticipantsModelImpl
import com.talsatro.perfectgym.classes.filter.classesFilterModelImpl
import com.talsatro.perfectgym.classes.rating.rateClassModelImpl
import com.talsatro.perfectgym.clubgames.competition.join.competitionJoinModelImpl
import com.talsatro.perfectgym.clubgames.clubGamesModelImpl
import com.talsatro.perfectgym.clubgames.competition.competitionModelImpl
import com.talsatro.perfectgym.clubgames.detail.ClubGame
import com.talsatro.perfectgym.clubgames.detail.clubGameDetailModelImpl
import com.talsatro.perfectgym.clubs.clubsModelImpl
import com.talsatro.perfectgym.clubs.details.clubDetailsModel
import com.talsatro.perfectgym.clubs.details.openingHoursModelImpl
import com.talsatro.perfectgym.clubs.filter.clubsFilterModelImpl
import com.talsatro.perfectgym.clubs.map.mapModelImpl
import com.talsatro.perfectgym.home.homeModelImpl
import com.talsatro.perfectgym.home.notifications.details.notificationDetailsModel
import com.talsatro.perfectgym.home.notifications.notificationsHistoryModel
import com.talsatro.perfectgym.login.email.emailModelImpl
import com.talsatro.perfectgym.login.noPassword.noPasswordModelImpl
import com.talsatro.perfectgym.login.password.passwordModelImpl
import com.talsatro.perfectgym.membership.find.companies.findMembershipCompaniesModel
import com.talsatro.perfectgym.membership.find.confirm.findMembershipConfirmEmailModel
import com.talsatro.perfectgym.membership.find.email.findMembershipEmailModel
import com.talsatro.perfectgym.membership.membershipModel
import com.talsatro.perfectgym.membershipbar.membershipBarModelImpl
import com.talsatro.perfectgym.photo.FullscreenPhoto
import com.talsatro.perfectgym.photo.fullscreenPhotoModelImpl
import com.talsatro.perfectgym.profile.contracts.contractsModelImpl
import com.talsatro.perfectgym.profile.contracts.details.contractDetailsModelImpl
import com.talsatro.perfectgym.profile.edit.editProfileModelImpl
import com.talsatro.perfectgym.profile.goal.goalModelImpl
import com.talsatro.perfectgym.profile.goal.wizard.goalWizardModelImpl
import com.talsatro.perfectgym.profile.integrations.details.integrationDetailsModelImpl
import com.talsatro.perfectgym.profile.integrations.integrationsModelImpl
import com.talsatro.perfectgym.profile.perfectscore.perfectScoreModelImpl
import com.talsatro.perfectgym.profile.products.filter.filterClubModelImpl
import com.talsatro.perfectgym.profile.products.productsModelImpl
import com.talsatro.perfectgym.profile.profileModelImpl
import com.talsatro.perfectgym.profile.referrals.prizedetails.referralPrizeDetailsModelImpl
import com.talsatro.perfectgym.profile.referrals.referralsModelImpl
import com.talsatro.perfectgym.profile.settings.notifications.notificationsSettingsModelImpl
import com.talsatro.perfectgym.profile.settings.privacy.privacySettingsModelImpl
import com.talsatro.perfectgym.pt.filter.ptTrainersFilterModel
import com.talsatro.perfectgym.pt.trainers.ptTrainersModelImpl
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable

import java.text.Collator
import java.util.Locale

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

/**
 * Suppresses the IDE hints that members could be private, because the providers are left public so
 * code outside this object can read and reassign them.
 */
@Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanPrivate")
object DI {

    /**
     * Like every lateinit provider below, this must be assigned before its first read. Reading an
     * unassigned lateinit property throws UninitializedPropertyAccessException rather than
     * returning null.
     */
    lateinit var provideApplication: () -> Application
    /**
     * The executor calls evaluate() on this for each RateApp command, fetching the evaluator again
     * on every command instead of keeping one.
     */
    lateinit var provideAppEvaluator: () -> AppEvaluator
    /**
     * Nothing inside this object reads this provider; it is only held here for other code to
     * invoke.
     */
    lateinit var provideDelayProvider: () -> DelayProvider
    /**
     * Serves all four ShowNotification variants. The executor calls invoke with one, two or three
     * arguments depending on the variant, so Notifier has to accept each of those argument lists.
     */
    lateinit var provideBoxNotifier: () -> Notifier
    /**
     * Returns the navigation function, which takes the target screen and then two flags. The
     * executor passes Navigate.stack as the first flag and Navigate.clear as the second, so
     * swapping the Boolean parameters would silently swap their meaning.
     */
    lateinit var provideNavigator: () -> ((Screen, Boolean, Boolean) -> Unit)
    /**
     * Backs the translate property at the end of this object, which calls this provider on every
     * access.
     */
    lateinit var provideTranslator: () -> Translator
    lateinit var provideCollator: () -> Collator
    lateinit var provideLocale: () -> Locale
    /**
     * Backs the config property at the end of this object. Nothing here caches the returned
     * Config, so each read of config calls this again.
     */
    lateinit var provideConfig: () -> Config
    lateinit var provideTimeZoneId: () -> ZoneId
    /**
     * The executor never touches this publisher; location updates are started and stopped only
     * through provideLocationRequester.
     */
    lateinit var provideLocationPublisher: () -> LocationPublisher
    /**
     * Toggled by RequestLocationUpdates. When enabled is true it calls requestLocationUpdates();
     * when enabled is false it calls cancelLocationUpdates().
     */
    lateinit var provideLocationRequester: () -> LocationRequester

    /**
     * Receives the whole ShowAlert command rather than selected fields, so the presenter alone
     * decides which of its fields to use.
     */
    lateinit var provideAlertPresenter: () -> AlertPresenter
    /**
     * Follows the same pattern as the alert presenter: the ShowDialog command is passed through
     * unchanged.
     */
    lateinit var provideDialogPresenter: () -> ((ShowDialog) -> Unit)

    /**
     * Receives the text of a Share command.
     */
    lateinit var provideSharer: () -> ((String) -> Unit)
    lateinit var provideUserAgentHeader: () -> String

    lateinit var providePerfectGymDb: () -> PerfectGymDb
    lateinit var providePerfectGymApi: () -> PerfectGymApi

    lateinit var providePerfectGymQrCodeUtils: () -> QrCodeUtils

    /**
     * Every Save* command in the executor writes to this data store by assigning one of its
     * properties. The executor calls this provider afresh for each command.
     */
    lateinit var providePerfectGymDataStore: () -> PerfectGymDataStore

    /**
     * Used to add one reminder or to cancel all of them. Adding also passes the instant at which
     * the command is executed.
     */
    lateinit var provideReminderManager: () -> ReminderManager

    lateinit var provideDataRepo: () -> DataRepo

    lateinit var provideFacebookAuthenticator: () -> FacebookAuthenticator

    lateinit var provideNetworkStatusPublisher: () -> NetworkStatusPublisher

    lateinit var providePhotosPublisher: () -> PhotosPublisher
    /**
     * Receives the PickPhoto source. The function returns Unit, so a picked photo cannot come back
     * through this call.
     */
    lateinit var providePhotoRequester: () -> ((PhotoSource) -> Unit)

    lateinit var providePermissionsPublisher: () -> PermissionsPublisher
    /**
     * Takes the full list from RequestPermissions in one call, so several permissions are
     * requested together. As with photos, the function returns Unit and the outcome is not
     * returned here.
     */
    lateinit var providePermissionsRequester: () -> ((List<Permission>) -> Unit)

    /**
     * The integration authorizer receives the authorization URL from AuthorizeIntegration, not a
     * translated message.
     */
    lateinit var provideIntegrationAuthorizer: () -> (String) -> Unit

    /**
     * Opens the URL carried by OpenBrowser.
     */
    lateinit var provideBrowser: () -> (String) -> Unit

    /**
     * Takes no arguments, so nothing from the OpenEmailClient command reaches the client.
     */
    lateinit var provideEmailOpenClient: () -> () -> Unit

    /**
     * Also takes no arguments. Because the function returns Unit, the token obtained is not passed
     * back through it.
     */
    lateinit var provideFirebaseTokenRequester: () -> () -> Unit

    /**
     * Shows the text from Notify.messageToDisplay, and is only called when that text is non-null.
     */
    lateinit var provideNotifier: () -> (String) -> Unit

    /**
     * Each call returns a new dispatcher lambda. Every branch looks up its provider only when a
     * command of that type arrives, so a lateinit provider for an unused command type never has to
     * be set. A provider reassigned after this lambda was obtained is still honoured. Because the
     * when is used as a statement, a command matching no branch does nothing. Example: a Navigate
     * whose stack is true and clear is false becomes navigator(screen, true, false).
     */
    val provideAppCommandExecutor: () -> (AppCommand) -> Unit = {
        { appCommand ->
            when (appCommand) {
                is Navigate -> provideNavigator.invoke().invoke(appCommand.screen, appCommand.stack, appCommand.clear)
                is Notify -> {
                    // Logging runs only when a throwable is attached, and it is independent of
                    // display. A Notify with a throwable but no display message is logged and
                    // shown to nobody.
                    appCommand.throwable?.logErrorDetails(appCommand.message)
                    // messageToDisplay is an extension from the data package. When it yields null,
                    // the notifier is not called at all.
                    appCommand.messageToDisplay?.let { provideNotifier.invoke().invoke(it) }
                }
                is ShowNotification.ImageTitleNotification -> provideBoxNotifier.invoke()
                        .invoke(appCommand.message, appCommand.title, appCommand.imgUrl)
                is ShowNotification.ImageResTitleNotification -> provideBoxNotifier.invoke()
                        .invoke(appCommand.message, appCommand.title, appCommand.imgRes)
                is ShowNotification.NotificationWithTitle -> provideBoxNotifier.invoke()
                        .invoke(appCommand.message, appCommand.title)
                is ShowNotification.MessageNotification -> provideBoxNotifier.invoke().invoke(appCommand.message)
                is ShowAlert -> provideAlertPresenter.invoke().invoke(appCommand)
                is ShowDialog -> provideDialogPresenter.invoke().invoke(appCommand)
                is Share -> provideSharer.invoke().invoke(appCommand.text)
                is OpenBrowser -> provideBrowser.invoke().invoke(appCommand.url)
                is OpenEmailClient -> provideEmailOpenClient.invoke().invoke()
                is RequestFirebaseToken -> provideFirebaseTokenRequester
                        .invoke()
                        .invoke()
                is AuthorizeIntegration -> provideIntegrationAuthorizer
                        .invoke()
                        .invoke(appCommand.authUrl)
                is PickPhoto -> providePhotoRequester.invoke().invoke(appCommand.source)
                is RequestPermissions -> providePermissionsRequester.invoke().invoke(appCommand.permissions)
                is RequestLocationUpdates -> with(provideLocationRequester.invoke()) {
                    // Both calls go to the same requester instance, which is fetched once at the
                    // top of this branch by the with block.
                    if (appCommand.enabled) requestLocationUpdates() else cancelLocationUpdates()
                }
                is Reminder.AddReminder -> provideReminderManager.invoke().addReminder(appCommand.reminder, Instant.now())
                is Reminder.CancelAllReminders -> provideReminderManager.invoke().cancelAllReminders()
                is RateApp -> provideAppEvaluator.invoke().evaluate()
                is SaveToken -> providePerfectGymDataStore.invoke().token = appCommand.token
                is SaveDeviceTokenRegistrationId ->
                    providePerfectGymDataStore.invoke().deviceTokenRegistrationId = appCommand.registrationId
                is SaveSelectedClubsFilter -> providePerfectGymDataStore.invoke().selectedClubsFilter = appCommand.selectedClubsFilter
                is SaveSelectedClubsIds -> providePerfectGymDataStore.invoke().selectedClubsIds = appCommand.selectedClubsIds
                is SaveSelectedClubIdForShopping -> providePerfectGymDataStore.invoke().selectedClubIdForShopping = appCommand.clubId
                is SaveSelectedClubIdForPersonalTrainings ->
                    providePerfectGymDataStore.invoke().selectedClubIdForTrainers = appCommand.clubId
                is SaveSelectedActivityTypes ->
                    providePerfectGymDataStore.invoke().selectedActivityTypes = appCommand.selectedActivityTypes
                is SaveUnits -> providePerfectGymDataStore.invoke().units = appCommand.units
            }
        }
    }

    /**
     * Reassignable so that a different PGAppModel can be supplied. The default hands out the
     * single lazily built real model, so every caller of the default gets the same instance.
     */
    var provideAppModel: () -> PGAppModel = { realAppModel }
    /**
     * Built on the first call of the default provideAppModel, so the providers the factory reads
     * must already be assigned by then. Kotlin's lazy without a mode argument synchronizes, so
     * concurrent first calls still build only one model. If the factory throws, nothing is cached
     * and the next access tries again.
     */
    private val realAppModel: PGAppModelImpl by lazy {
        // The factory reads the database, API, repo, QR utils, executor and stored values from
        // their providers.
        RealAppModelFactory()
    }

    // App model whose streams never emit
    val dummyAppModel = object : PGAppModel {
        // Arguments are positional, so each group must list exactly as many empty streams, in the
        // same order, as its constructor has parameters. For example, AccountAppOutput takes
        // sixteen here, and the outer AppModelOutput ends with twelve ungrouped streams.
        // Observable.empty() completes at once without emitting, so subscribers see only
        // completion.
        override val output: AppModelOutput = AppModelOutput(
                AccountAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),

                ActivitiesAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),
                AuthAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()),
                AppTypeAppOutput(
                        Observable.empty()
                ),
                BookedPtAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),
                BuyContractAppOutput(
                        Observable.empty(),
                        Observable.empty()
                ),
                BuyProductsAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),
                CheckInAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),
                ChooseClubAppOutput(
                        Observable.empty(),
                        Observable.empty()
                ),
                ClassesAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),
                ClubGamesAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),
                ClubsAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),
                CompaniesAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()),
                CompanyAvailableAppOutput(
                        Observable.empty(),
                        Observable.empty()
                ),
                ContractFreezeAppOutput(
                        Observable.empty(),
                        Observable.empty()
                ),
                ContractPaymentsAppOutput(
                        Observable.empty(),
                        Observable.empty()
                ),
                DiscountedPricesAppOutput(
                        Observable.empty(),
                        Observable.empty()),
                FavouriteClassesAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),
                FavouritesSettingsAppOutput(
                        Observable.empty(),
                        Observable.empty()
                ),
                GoalAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()),
                HomeClubAppOutput(
                        Observable.empty()
                ),

                IntegrationsAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),

                NotificationsHistoryAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),

                OnlineJoinAppModelOutput(
                        Observable.empty(),
                        Observable.empty()
                ),

                PerfectScoreAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),
                PtAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),
                ProductsAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),
                RateAppAppOutput(
                        Observable.empty(),
                        Observable.empty()
                ),
                ReferralsAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),
                SettingsAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),
                TrainersAppOutput(
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty(),
                        Observable.empty()
                ),
                Observable.empty(),
                Observable.empty(),
                Observable.empty(),
                Observable.empty(),
                Observable.empty(),
                Observable.empty(),
                Observable.empty(),
                Observable.empty(),
                Observable.empty(),
                Observable.empty(),
                Observable.empty(),
                Observable.empty()

        )
        // Typed with Nothing, so no value can ever be pushed into this relay, and subscribers of
        // states never receive an item.
        override val states: PublishRelay<Nothing> = PublishRelay.create<Nothing>()
        // A PublishRelay keeps no history and loses events accepted while it has no subscribers.
        // Nothing in this object subscribes to it.
        override val events: PublishRelay<AppEvent> = PublishRelay.create<AppEvent>()
        // Does nothing, since this model starts no work that would need stopping.
        override fun close() {}
    }


    /**
     * Each screen model provider is built by provideUiModel from a model source, given either as a
     * function reference such as ::clubsModelImpl or as an object such as ActivitiesModelFunction.
     * The vars can be reassigned to supply another model for that screen. A caller uses whichever
     * provider the field holds at the moment it reads it.
     */
    var provideClubsModel: () -> PGModel<Clubs.State, Clubs.Event> = provideUiModel(::clubsModelImpl)
    var provideClubsFilterModel: () -> PGModel<ClubsFilter.State, ClubsFilter.Event> = provideUiModel(::clubsFilterModelImpl)
    var provideContractsModel: () -> PGModel<Contracts.State, Contracts.Event> = provideUiModel(::contractsModelImpl)
    var provideContractDetailsModel: () -> PGModel<ContractDetails.State, ContractDetails.Event> = provideUiModel(::contractDetailsModelImpl)
    var providePerfectScoreModel: () -> PGModel<PerfectScore.State, PerfectScore.Event> = provideUiModel(::perfectScoreModelImpl)
    /**
     * Passes an object rather than a function reference. The State and Event type arguments of
     * provideUiModel are inferred from the declared field type.
     */
    var provideActivitiesModel: () -> PGModel<Activities.State, Activities.Event> = provideUiModel(ActivitiesModelFunction)
    var provideActivityDetailsModel: () -> PGModel<ActivityDetails.State, ActivityDetails.Event> = provideUiModel(ActivityDetailsModelFunction)
    var provideActivitiesFilterModel: () -> PGModel<ActivitiesFilter.State, ActivitiesFilter.Event> = provideUiModel(ActivitiesFilterModelFunction)
    var provideProfileModel: () -> PGModel<Profile.State, Profile.Event> = provideUiModel(::profileModelImpl)
    var provideBottomBarModel: () -> PGModel<BottomBar.State, BottomBar.Event> = provideUiModel(BottomBarModelFunction)
    var provideEmailModel: () -> PGModel<Login.State, Login.Event> = provideUiModel(::emailModelImpl)
    var provideHomeModel: () -> PGModel<Home.State, Home.Event> = provideUiModel(::homeModelImpl)
    var provideClubDetailsModel: () -> PGModel<ClubDetailsUi.State, ClubDetailsUi.Event> = provideUiModel(::clubDetailsModel)
    var provideWelcomeModel: () -> PGModel<Welcome.State, Welcome.Event> = provideUiModel(WelcomeModelRef)
    var provideEditProfileModel: () -> PGModel<EditProfile.State, EditProfile.Event> = provideUiModel(::editProfileModelImpl)
    var provideIntegrationsModel: () -> PGModel<Integrations.State, Integrations.Event> = provideUiModel(::integrationsModelImpl)
    var provideIntegrationDetailsModel: () -> PGModel<IntegrationDetails.State, IntegrationDetails.Event> = provideUiModel(::integrationDetailsModelImpl)
    var provideNoPasswordModel: () -> PGModel<NoPassword.State, NoPassword.Event> = provideUiModel(::noPasswordModelImpl)
    var providePasswordModel: () -> PGModel<Password.State, Password.Event> = provideUiModel(::passwordModelImpl)
    var provideNotificationsHistoryModel:
            () -> PGModel<Notifications.State,
            Notifications.Event> = provideUiModel(::notificationsHistoryModel)
    var provideNotificationDetailsModel:
            () -> PGModel<NotificationDetails.State,
            NotificationDetails.Event> = provideUiModel(::notificationDetailsModel)
    var provideGoalModel: () -> PGModel<Goal.State, Goal.Event> = provideUiModel(::goalModelImpl)
    var provideGoalWizardModel: () -> PGModel<GoalWizard.State, GoalWizard.Event> = provideUiModel(::goalWizardModelImpl)
    var provideReferralsModel: () -> PGModel<Referrals.State, Referrals.Event> = provideUiModel(::referralsModelImpl)
    var provideReferralPrizeDetailsModel:
            () -> PGModel<ReferralPrizeDetails.State,
            ReferralPrizeDetails.Event> = provideUiModel(::referralPrizeDetailsModelImpl)
    /**
     * Challenge and competition joining share the JoinGame state and event types but take
     * different model sources. A JoinGame screen therefore behaves according to which of these two
     * providers it reads.
     */
    var provideChallengeJoinModel: () -> PGModel<JoinGame.State, JoinGame.Event> = provideUiModel(ChallengeJoinModelFunction)
    var provideCompetitionJoinModel: () -> PGModel<JoinGame.State, JoinGame.Event> = provideUiModel(::competitionJoinModelImpl)
    var provideChallengeModel: () -> PGModel<Challenge.State, Challenge.Event> = provideUiModel(ChallengeModelFunction)
    var provideCompetitionModel: () -> PGModel<Competition.State, Competition.Event> = provideUiModel(::competitionModelImpl)
    var provideClubGamesModel: () -> PGModel<ClubGames.State, ClubGames.Event> = provideUiModel(::clubGamesModelImpl)
    var provideRegistrationModel: () -> PGModel<Registration.State, Registration.Event> = provideUiModel(RegistrationModelRef)
    var provideMembershipModel: () -> PGModel<Membership.State, Membership.Event> = provideUiModel(::membershipModel)
    var provideFindMembershipCompaniesModel:
            () -> PGModel<FindMembershipCompanies.State,
            FindMembershipCompanies.Event> = provideUiModel(::findMembershipCompaniesModel)
    var provideFindMembershipEmailModel: () -> PGModel<FindMembershipEmail.State, FindMembershipEmail.Event> = provideUiModel(::findMembershipEmailModel)
    var provideFindMembershipConfirmEmailModel:
            () -> PGModel<FindMembershipConfirmEmail.State,
            FindMembershipConfirmEmail.Event> = provideUiModel(::findMembershipConfirmEmailModel)
    var provideResetPasswordModel: () -> PGModel<ResetPassword.State, ResetPassword.Event> = provideUiModel(ResetPasswordModelRef)
    var provideResetPasswordSuccessModel:
            () -> PGModel<ResetPasswordSuccess.State,
            ResetPasswordSuccess.Event> = provideUiModel(ResetPasswordSuccessModelRef)
    var provideClassesModel: () -> PGModel<Classes.State, Classes.Event> = provideUiModel(::classesModelImpl)
    /**
     * The ClassesDetails types are written fully qualified because they are not imported at the
     * top of this file. The classes filter types below are handled the same way.
     */
    var provideClassesDetailsModel:
            () -> PGModel<com.talsatro.perfectgym.classes.details.ClassesDetails.State,
            com.talsatro.perfectgym.classes.details.ClassesDetails.Event> =
            provideUiModel(::classesDetailsModelImpl)
    var provideClassesParticipantsModel:
            () -> PGModel<ClassesParticipants.State,
            ClassesParticipants.Event> = provideUiModel(::classesParticipantsModelImpl)
    var provideClassesFilterModel:
            () -> PGModel<com.talsatro.perfectgym.classes.filter.ClassesFilter.State,
            com.talsatro.perfectgym.classes.filter.ClassesFilter.Event> =
            provideUiModel(::classesFilterModelImpl)
    var provideOpeningHoursModel: () -> PGModel<OpeningHours.State, OpeningHours.Event> = provideUiModel(::openingHoursModelImpl)
    /**
     * The settings screen uses the top-level SettingsScreenState and SettingsEvent types instead
     * of nested State and Event classes.
     */
    var provideSettingsModel: () -> PGModel<SettingsScreenState, SettingsEvent> = provideUiModel(SettingsModelRef)
    var providePrivacySettingsModel: () -> PGModel<PrivacySettings.State, PrivacySettings.Event> = provideUiModel(::privacySettingsModelImpl)
    /**
     * Type arguments are spelled out here with Any as the event type, so this model's event type
     * admits values of any type.
     */
    var provideClubGameDetailModel: () -> PGModel<ClubGame.State, Any> = provideUiModel<ClubGame.State, Any>(::clubGameDetailModelImpl)
    var provideNotificationsSettingsModel:
            () -> PGModel<NotificationsSettings.State,
            NotificationsSettings.Event> = provideUiModel(::notificationsSettingsModelImpl)
    var provideClassReminderModel: () -> PGModel<ClassReminder.State, ClassReminder.Event> = provideUiModel(ClassReminderModelFunction)
    var provideMapModel: () -> PGModel<Map.State, Map.Event> = provideUiModel(::mapModelImpl)
    /**
     * The internal modifier limits this provider to the same Kotlin module, unlike the public
     * screen providers around it.
     */
    internal var provideProductsModel: () -> PGModel<Products.State, Products.Event> = provideUiModel(::productsModelImpl)
    var provideFilterClubModel: () -> PGModel<FilterClub.State, FilterClub.Event> = provideUiModel(::filterClubModelImpl)
    /**
     * The fullscreen photo model uses AppEvent directly as its event type rather than a
     * screen-specific Event class, and its type arguments are spelled out.
     */
    var provideFullscreenPhotoModel: () -> PGModel<FullscreenPhoto.State, AppEvent> = provideUiModel<FullscreenPhoto.State, AppEvent>(::fullscreenPhotoModelImpl)
    var provideMembershipBarModel: () -> PGModel<MembershipBar.State, MembershipBar.Event> = provideUiModel(::membershipBarModelImpl)
    var provideBookedPtModel:
            () -> PGModel<BookedPersonalTrainings.State,
            BookedPersonalTrainings.Event> = provideUiModel(BookedPersonalTrainingsModelFunction)
    var provideBookPersonalTrainingsModel:
            () -> PGModel<BookPersonalTrainings.State,
            BookPersonalTrainings.Event> = provideUiModel(BookPersonalTrainingsModelFunction)
    var providePtTrainersFilterModel:
            () -> PGModel<PtTrainersFilter.State,
            PtTrainersFilter.Event> = provideUiModel(::ptTrainersFilterModel)
    var providePtTrainersModel:
            () -> PGModel<PtTrainers.State, PtTrainers.Event> = provideUiModel(::ptTrainersModelImpl)
    var provideTrainerModel:
            () -> PGModel<Trainer.State, Trainer.Event> = provideUiModel(TrainerModelRef)
    var provideTrainerDetailsModel:
            () -> PGModel<TrainerDetails.State,
            TrainerDetails.Event> = provideUiModel(TrainerDetailsModelRef)
    var provideCheckInSelectionModel:
            () -> PGModel<CheckInSelection.State,
            CheckInSelection.Event> = provideUiModel(CheckInSelectionModelFunction)
    var provideCheckInQrCodeModel: () -> PGModel<CheckInQrCode.State, CheckInQrCode.Event> = provideUiModel(CheckInQrCodeModelFunction)
    var provideCompanyUnavailableModel:
            () -> PGModel<CompanyUnavailable.State,
            CompanyUnavailable.Event> = provideUiModel(::companyUnavailableModel)
    var provideRateClassModel: () -> PGModel<RateClass.State, RateClass.Event> = provideUiModel(::rateClassModelImpl)

    /**
     * The default logger discards both the message and the level. Output appears only after this
     * var is assigned a logger that writes somewhere.
     */
    var provideLogger: () -> (String, LogLevel) -> Unit = { { _, _ -> } }

    /**
     * Unlike the providers above, this is a val taking an Activity, so it cannot be reassigned.
     * The default builds a new EventLogger on each call and ignores the Activity it is given.
     */
    val provideEventLogger: (Activity) -> EventLogger = { _ ->
        object : EventLogger {
            // Drops every event, so calling this has no effect.
            override fun logEvent(event: String) {

            }
        }
    }

    /**
     * Returns the FirebasePerformanceInterceptor object itself, so every call yields the same
     * instance. Being internal, it can only be reassigned from within this module.
     */
    internal var provideApiPerformanceLogger: () -> FirebasePerformanceInterceptor = { FirebasePerformanceInterceptor }

    /**
     * Computed on every read, so it reflects the current provideConfig. It throws
     * UninitializedPropertyAccessException if that provider was never assigned.
     */
    val config: Config
        get() = provideConfig.invoke()

    /**
     * Works like config: there is no caching, and each access makes one provideTranslator call.
     */
    val translate: Translator
        get() = provideTranslator.invoke()


}
