/*
 * Maps each Screen value to the activity class that shows it, and derives the Screen of a running
 * activity by searching that map in reverse. The Application `navigator` lambda uses both
 * directions. It reads the `currentActivity` value when it is invoked, launches the mapped
 * activity from that activity (or from the application itself when there is none), and then
 * optionally finishes the old activity or its whole affinity. The Application `notifier` logs a
 * message and lets `tryDeliberateCrashes` throw for certain exact strings. Otherwise it posts a
 * long toast through a lazily created main-looper handler.
 */
package com.talsatro.perfectgym.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.checkin.CheckInSelectionActivity
import com.talsatro.perfectgym.checkin.qrcode.CheckInQrCodeActivity
import com.talsatro.perfectgym.classes.ClassesActivity
import com.talsatro.perfectgym.classes.ClassesOfTypeActivity
import com.talsatro.perfectgym.classes.details.ClassesDetailsActivity
import com.talsatro.perfectgym.classes.details.ClassesOfTypeDetailsActivity
import com.talsatro.perfectgym.classes.details.participants.ClassesParticipantsActivity
import com.talsatro.perfectgym.classes.filter.ClassesFilterActivity
import com.talsatro.perfectgym.classes.rating.RateClassActivity
import com.talsatro.perfectgym.clubgames.ClubGamesActivity
import com.talsatro.perfectgym.clubgames.challenge.ChallengeActivity
import com.talsatro.perfectgym.clubgames.challenge.join.ChallengeJoinActivity
import com.talsatro.perfectgym.clubgames.competition.CompetitionActivity
import com.talsatro.perfectgym.clubgames.competition.join.CompetitionJoinActivity
import com.talsatro.perfectgym.clubgames.detail.ClubGameDetailActivity
import com.talsatro.perfectgym.clubs.ClubsActivity
import com.talsatro.perfectgym.clubs.details.ClubDetailsActivity
import com.talsatro.perfectgym.clubs.details.OpeningHoursActivity
import com.talsatro.perfectgym.clubs.filter.ClubsFilterActivity
import com.talsatro.perfectgym.clubs.map.MapActivity
import com.talsatro.perfectgym.home.HomeActivity
import com.talsatro.perfectgym.home.notifications.NotificationsHistoryActivity
import com.talsatro.perfectgym.home.notifications.details.NotificationDetailsActivity
import com.talsatro.perfectgym.login.email.EmailActivity
import com.talsatro.perfectgym.login.noPassword.NoPasswordActivity
import com.talsatro.perfectgym.login.password.PasswordActivity
import com.talsatro.perfectgym.login.resetPassword.ResetPasswordActivity
import com.talsatro.perfectgym.login.resetPasswordFacebook.ResetPasswordFacebookActivity
import com.talsatro.perfectgym.login.resetPasswordSuccess.ResetPasswordSuccessActivity
import com.talsatro.perfectgym.membership.MembershipActivity
import com.talsatro.perfectgym.membership.find.companies.FindMembershipCompaniesActivity
import com.talsatro.perfectgym.membership.find.confirm.FindMembershipConfirmEmailActivity
import com.talsatro.perfectgym.membership.find.email.FindMembershipEmailActivity
import com.talsatro.perfectgym.photo.FullscreenPhotoActivity
import com.talsatro.perfectgym.profile.ProfileActivity
import com.talsatro.perfectgym.profile.activities.ActivitiesActivity
import com.talsatro.perfectgym.profile.activities.details.ActivityDetailsActivity
import com.talsatro.perfectgym.profile.activities.filter.ActivitiesFilterActivity
import com.talsatro.perfectgym.profile.contracts.ContractsActivity
import com.talsatro.perfectgym.profile.contracts.details.ContractDetailsActivity
import com.talsatro.perfectgym.profile.edit.EditProfileActivity
import com.talsatro.perfectgym.profile.goal.GoalActivity
import com.talsatro.perfectgym.profile.goal.wizard.GoalWizardActivity
import com.talsatro.perfectgym.profile.integrations.IntegrationsActivity
import com.talsatro.perfectgym.profile.integrations.details.IntegrationDetailsActivity
import com.talsatro.perfectgym.profile.perfectscore.PerfectScoreActivity
import com.talsatro.perfectgym.profile.products.ProductsActivity
import com.talsatro.perfectgym.profile.products.filter.FilterClubActivity
import com.talsatro.perfectgym.profile.referrals.ReferralsActivity
import com.talsatro.perfectgym.profile.referrals.prizedetails.ReferralPrizeDetailsActivity
import com.talsatro.perfectgym.profile.settings.SettingsActivity
import com.talsatro.perfectgym.profile.settings.notifications.NotificationsSettingsActivity
import com.talsatro.perfectgym.profile.settings.privacy.PrivacySettingsActivity
import com.talsatro.perfectgym.profile.settings.reminders.ClassReminderSettingsActivity
import com.talsatro.perfectgym.pt.booked.BookedTrainingsActivity
import com.talsatro.perfectgym.pt.filter.PtTrainersFilterActivity
import com.talsatro.perfectgym.pt.trainer.TrainerActivity
import com.talsatro.perfectgym.pt.trainer.trainings.BookPersonalTrainingActivity
import com.talsatro.perfectgym.pt.trainers.PtTrainersActivity
import com.talsatro.perfectgym.registration.RegistrationActivity
import com.talsatro.perfectgym.splash.SplashActivity
import com.talsatro.perfectgym.trainers.details.TrainerDetailsActivity
import com.talsatro.perfectgym.welcome.WelcomeActivity

import kotlin.reflect.KClass

/**
 * `mapOf` keeps insertion order and each class appears once. So the reverse search in
 * `Activity.screen` has a single match per class. Any Screen without an entry here, such as
 * UNKNOWN, makes `activityClass` throw.
 */
val screenActivityMap: Map<Screen, KClass<out PgAppCompatActivity>> = mapOf(
        Screen.ACTIVITY_DETAILS to ActivityDetailsActivity::class,
        Screen.ACTIVITIES to ActivitiesActivity::class,
        Screen.ACTIVITIES_FILTER to ActivitiesFilterActivity::class,
        Screen.CHALLENGE to ChallengeActivity::class,
        Screen.CHALLENGE_JOIN to ChallengeJoinActivity::class,
        Screen.CHECK_IN_SELECTION to CheckInSelectionActivity::class,
        Screen.CHECK_IN_QR_CODE to CheckInQrCodeActivity::class,
        Screen.SETTINGS_CLASS_REMINDER to ClassReminderSettingsActivity::class,
        Screen.CLASSES to ClassesActivity::class,
        Screen.CLASSES_DETAILS to ClassesDetailsActivity::class,
        Screen.CLASSES_FILTER to ClassesFilterActivity::class,
        Screen.CLASSES_OF_TYPE to ClassesOfTypeActivity::class,
        Screen.CLASSES_OF_TYPE_DETAILS to ClassesOfTypeDetailsActivity::class,
        Screen.CLASSES_PARTICIPANTS to ClassesParticipantsActivity::class,
        Screen.CLASSES_RATING to RateClassActivity::class,
        Screen.CLUB_DETAILS to ClubDetailsActivity::class,
        Screen.CLUB_FILTER to FilterClubActivity::class,
        Screen.CLUBS to ClubsActivity::class,
        Screen.CLUBS_FILTER to ClubsFilterActivity::class,
        Screen.CLUB_GAME_DETAIL to ClubGameDetailActivity::class,
        Screen.CLUB_GAMES to ClubGamesActivity::class,
        Screen.COMPETITION to CompetitionActivity::class,
        Screen.COMPETITION_JOIN to CompetitionJoinActivity::class,
        Screen.CONTRACT_DETAILS to ContractDetailsActivity::class,
        Screen.CONTRACTS to ContractsActivity::class,
        Screen.FIRST_PASSWORD to NoPasswordActivity::class,
        Screen.FIND_MEMBERSHIP_CONFIRM_EMAIL to FindMembershipConfirmEmailActivity::class,
        Screen.FIND_MEMBERSHIP_COMPANIES to FindMembershipCompaniesActivity::class,
        Screen.FIND_MEMBERSHIP_EMAIL to FindMembershipEmailActivity::class,
        Screen.GOAL to GoalActivity::class,
        Screen.GOAL_WIZARD to GoalWizardActivity::class,
        Screen.FULLSCREEN_PHOTO to FullscreenPhotoActivity::class,
        Screen.HOME to HomeActivity::class,
        Screen.INTEGRATIONS to IntegrationsActivity::class,
        Screen.INTEGRATION_DETAILS to IntegrationDetailsActivity::class,
        Screen.LOGIN to EmailActivity::class,
        Screen.LOGIN_PASSWORD to PasswordActivity::class,
        Screen.MAP to MapActivity::class,
        Screen.MEMBERSHIP to MembershipActivity::class,
        Screen.NOTIFICATION_DETAILS to NotificationDetailsActivity::class,
        Screen.NOTIFICATIONS to NotificationsHistoryActivity::class,
        Screen.OPENING_HOURS to OpeningHoursActivity::class,
        Screen.PERFECT_SCORE to PerfectScoreActivity::class,
        Screen.PRODUCTS to ProductsActivity::class,
        Screen.PROFILE to ProfileActivity::class,
        Screen.PROFILE_EDIT to EditProfileActivity::class,
        Screen.PT_BOOKED_TRAININGS to BookedTrainingsActivity::class,
        Screen.PT_TRAINER_DETAILS to TrainerActivity::class,
        Screen.PT_TRAINERS to PtTrainersActivity::class,
        Screen.PT_TRAINERS_FILTER to PtTrainersFilterActivity::class,
        Screen.PT_TRAININGS to BookPersonalTrainingActivity::class,
        Screen.REFERRALS to ReferralsActivity::class,
        Screen.REFERRALS_PRIZE_DETAILS to ReferralPrizeDetailsActivity::class,
        Screen.REGISTRATION to RegistrationActivity::class,
        Screen.RESET_PASSWORD to ResetPasswordActivity::class,
        Screen.RESET_PASSWORD_FB to ResetPasswordFacebookActivity::class,
        Screen.RESET_PASSWORD_SUCCESS to ResetPasswordSuccessActivity::class,
        Screen.SETTINGS to SettingsActivity::class,
        Screen.SETTINGS_NOTIFICATIONS to NotificationsSettingsActivity::class,
        Screen.SETTINGS_PRIVACY to PrivacySettingsActivity::class,
        Screen.SPLASH to SplashActivity::class,
        Screen.TRAINER_DETAILS to TrainerDetailsActivity::class,
        Screen.WELCOME to WelcomeActivity::class
)

/**
 * The navigator checks for this value before any map lookup, so passing it performs a back press
 * instead of a launch. This matters because UNKNOWN has no entry in the map.
 */
val BACK = Screen.UNKNOWN

/**
 * The reverse lookup is a linear scan comparing exact classes, so a subclass of a mapped activity
 * does not match. Activities from outside the app's package yield UNKNOWN, while unmapped
 * activities inside it throw. For example, an activity from a third-party library resolves to
 * UNKNOWN rather than failing.
 */
val Activity.screen: Screen
    get() = (screenActivityMap.entries.find { it.value == this.javaClass.kotlin }?.key ?: (
            if (isPerfectGymActivity()) {
                // Because this throws from a property getter, any navigator call made while such
                // an activity is current fails at the `activity?.screen` comparison.
                throw UnsupportedOperationException("Screen not set for ${this.javaClass.simpleName}")
            } else Screen.UNKNOWN))

/**
 * This is a direct map lookup. Any screen missing from `screenActivityMap` throws instead of
 * returning null.
 */
val Screen.activityClass: KClass<out PgAppCompatActivity>
    get() = screenActivityMap[this] ?: throw UnsupportedOperationException("Unknown activity")

/**
 * The check is a string prefix test of the activity's package against the application's package
 * name. A null package (the default package) counts as not belonging to the app.
 */
private fun Activity.isPerfectGymActivity() = javaClass.`package`?.name?.startsWith(application.packageName) ?: false

/**
 * This lets callers write `navigator(Screen.HOME)` or `navigator(Screen.HOME, false)`. The first
 * becomes `(HOME, true, false)`, so the clear-task option is only reachable through the full
 * three-argument call.
 */
operator fun ((Screen, Boolean, Boolean) -> Unit).invoke(screen: Screen, stack: Boolean = true) = invoke(screen, stack, false)

/**
 * Each access builds a new lambda. The current activity is read at call time, not when the lambda
 * is obtained.
 */
val Application.navigator: (Screen, Boolean, Boolean) -> Unit
    get() = { screen, stack, clearTask ->
        val activity = currentActivity
        val context = activity ?: this
        when {
            // With no current activity, nothing happens. `runOnUiThread` runs the back press
            // immediately if already on the UI thread, and otherwise queues it.
            screen == BACK -> activity?.runOnUiThread { activity.onBackPressed() }
            // Asking for the screen already in front is a no-op. With no current activity the
            // comparison is `null != screen`, which is true, so the launch proceeds from the
            // application context.
            activity?.screen != screen -> {
                // `activityClass` throws here for screens that have no mapped activity.
                val intent = Intent(context, screen.activityClass.java)
                // Android requires this flag when an activity is started from a non-Activity
                // context, because there is no existing task to join.
                if (context is Application) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The new activity is started before the old one is finished, so the task is never
                // left empty during the switch.
                context.startActivity(intent)
                // `clearTask` wins over `stack`. With both `clearTask = true` and `stack = false`,
                // only `finishAffinity` runs. With no current activity, neither branch has
                // anything to finish.
                when {
                    // `finishAffinity` finishes this activity and those below it in the task that
                    // share its affinity. The newly started screen is then left as the root.
                    clearTask -> activity?.finishAffinity()
                    // With `stack = false`, the new screen replaces the current one. For example,
                    // `(PROFILE, false)` from HOME starts PROFILE and finishes HOME, so Back no
                    // longer returns to it.
                    !stack -> activity?.finish()
                }
            }
        }
    }

/**
 * The toast is short by default and long only when `isLong` is true.
 */
fun Context.showToast(message: CharSequence, isLong: Boolean = false) = Toast.makeText(this, message, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()

/**
 * The handler is created on first use and bound to the main looper. Code posted to it from any
 * thread runs on the UI thread.
 */
private val mainLooperHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

/**
 * The message is logged at info level under the tag "PG" before the crash check runs. So a message
 * that triggers a deliberate crash is still logged, but no toast is posted for it. The exception
 * is thrown on the caller's thread.
 */
val Application.notifier: (message: String) -> Unit
    get() = {
        Log.i("PG", it)
        tryDeliberateCrashes(it)
        postOnMainThread { showToast("$it", true) } }

// Certain messages make the app crash on purpose, each with its own exception.
private fun tryDeliberateCrashes(message: String) {
    // Matching is exact and case-sensitive on the whole string. Any other message, including the
    // empty string, falls through to the empty branch and returns normally.
    when (message) {
        "THROW 1" -> throw RuntimeException("Deliberate exception 1")
        "THROW 2" -> throw RuntimeException("Deliberate exception 2")
        "CRASH 3" -> throw RuntimeException("CRASH 3")
        else -> {
        }
    }
}

/**
 * `Handler.post` always queues the code for a later turn of the main loop, even when called on the
 * main thread, unlike `runOnUiThread`. This function returns `post`'s Boolean saying whether the
 * code was enqueued.
 */
private fun postOnMainThread(code: () -> Unit) = mainLooperHandler.post(code)
