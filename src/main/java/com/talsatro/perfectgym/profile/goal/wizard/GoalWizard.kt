/*
 * Holds the state and events of a wizard that builds a goal (name, type, activity, target,
 * tracking service) against the user's tracking services. State's derived queries decide what to
 * show. getScreenTag runs hasTrackingServices, isSelectedActivityTypeConfigured and
 * isTrackingServiceConfigured in that order, and any failing check yields the fullscreen dialog
 * tag. getDialogState then reuses the first two checks to pick which dialog text to build. Events
 * carry typed input, selections and navigation into the model.
 */
package com.talsatro.perfectgym.profile.goal.wizard

import androidx.annotation.StringRes
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.TrackingServiceWithConfigurations
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.profile.ActivityType

interface GoalWizard : PGModel<GoalWizard.State, GoalWizard.Event> {

    /**
     * Every field starts null and is filled as the wizard advances; trackingServiceId stays null
     * until a service is explicitly chosen, and the lookups below fall back to searching all
     * services in that case.
     */
    data class GoalData(
        val name: String? = null,
        val type: GoalType? = null,
        val activityType: ActivityType? = null,
        val targetValue: Int? = null,
        val trackingServiceId: Long? = null
    )

    data class State(
        val goalData: GoalData = GoalData(),
        val trackingServices: List<TrackingServiceWithConfigurations> = emptyList(),
        val units: Units = Units(),
        val isInProgress: Boolean = false,
        val errors: Errors = Errors()
    ) {
        data class Errors(
            val goalName: Boolean = false,
            val target: Boolean = false,
            val trackingApp: Boolean = false
        )

        data class DialogState(
            val title: String,
            val description: String,
            val iconUrl: String? = null,
            val serviceName: String? = null
        )

        fun getDialogState(): DialogState? {
            return if (getScreenTag() == R.string.android_goal_wizard_fullscreen_dialog_tag) {
                // This branch runs only after one of the three checks failed. If the first two
                // passed, the failure was isTrackingServiceConfigured, so the not-configured
                // dialog is built. A missing activity configuration also gets the
                // no-tracking-services text.
                if (hasTrackingServices() && isSelectedActivityTypeConfigured())
                    getTrackingServicesNotConfiguredDialogState()
                else
                    getNoTrackingServicesDialogState()
            } else null
        }

        private fun getNoTrackingServicesDialogState() = DialogState(
            title = DI.translate(R.string.android_goal_wizard_no_tracking_services),
            description = DI.translate(R.string.android_goal_wizard_dialog_no_tracking_services_description)
        )

        private fun getTrackingServicesNotConfiguredDialogState(): DialogState {
            // The translated display name is used for the title; the fallback match compares the
            // internal configuration name against configuration type names.
            val selectedActivityTypeValue =
                if (goalData.activityType != null) DI.translate(goalData.activityType.nameRes)
                else goalData.type?.let { DI.translate(it.nameRes) } ?: ""
            // Steps and calories goals carry no activity type, so they are matched against the
            // DailyActivity configuration, the same name isTrackingServiceConfigured uses.
            val selectedActivityTypeConfigName =
                if (goalData.activityType != null) goalData.activityType.value else "DailyActivity"
            val allActivityTypes = trackingServices.flatMap { it.activitiesConfigurations }
            // Without an explicitly chosen service, fall back to the one owning a matching activity configuration
            val selectedTrackingServiceId = goalData.trackingServiceId
                ?: allActivityTypes.find { it.type.name == selectedActivityTypeConfigName }?.trackingServiceId
            // When no id was chosen or found, 0L is compared, so unless some service has id 0 the
            // result is null and the dialog gets no icon or service name.
            val trackingService =
                trackingServices.find { it.trackingService?.id == (selectedTrackingServiceId ?: 0L) }?.trackingService
            // The title is the not-configured text formatted with the activity or goal type name
            // (or an empty string if both are null), followed by a space and the translated
            // "with"; the service is shown through iconUrl and serviceName.
            return DialogState(
                title = DI.translate(
                    R.string.android_common_not_configured_tracking_service,
                    null,
                    selectedActivityTypeValue
                ) + " ${DI.translate(R.string.glossary_with)}",
                description = DI.translate(R.string.android_goal_wizard_dialog_not_configured_tracking_service_description),
                iconUrl = trackingService?.iconUrl,
                serviceName = trackingService?.type
            )
        }

        @StringRes
        fun getScreenTag(): Int {
            // All three checks must pass for a regular screen; for example, a STEPS goal with no
            // services fails the first check and gets the dialog tag.
            return if (hasTrackingServices() && isSelectedActivityTypeConfigured() && isTrackingServiceConfigured()) {
                when {
                    // isDetails is tested first, so a distance goal with a chosen activity goes to
                    // details, while one without an activity stays on the activity type screen.
                    isDetails() -> R.string.android_goal_wizard_details_title
                    goalData.type == GoalType.DISTANCE -> R.string.android_goal_wizard_activity_type_title
                    else -> R.string.android_goal_wizard_type_title
                }
            } else {
                R.string.android_goal_wizard_fullscreen_dialog_tag
            }
        }

        /**
         * Goal types other than distance, calories and steps, including a null type, pass even
         * with an empty service list.
         */
        fun hasTrackingServices(): Boolean =
            !setOf(GoalType.DISTANCE, GoalType.CALORIES, GoalType.STEPS).contains(goalData.type) ||
                trackingServices.isNotEmpty()

        fun isSelectedActivityTypeConfigured(): Boolean {
            val activityTypes = trackingServices.flatMap { it.activitiesConfigurations }
            val selectedActivityType = goalData.activityType
            // Distance with a chosen activity needs a configuration of exactly that name, distance
            // without one accepts any distance activity name, steps needs DailyActivity, and every
            // other type (calories included) passes.
            return when {
                goalData.type == GoalType.DISTANCE && selectedActivityType != null ->
                    activityTypes.any { it.type.name == selectedActivityType.value }
                goalData.type == GoalType.DISTANCE && goalData.activityType == null ->
                    activityTypes.any { ActivityType.DISTANCE_ACTIVITY_TYPES.map { it.value }.contains(it.type.name) }
                goalData.type == GoalType.STEPS ->
                    activityTypes.any { it.type.name == "DailyActivity" }
                else -> true
            }
        }

        /**
         * && binds tighter than ||: STEPS gives true, DISTANCE without an activity gives false,
         * and any chosen activity gives true.
         */
        fun isDetails() = goalData.type != null && goalData.type != GoalType.DISTANCE || goalData.activityType != null

        fun isTrackingServiceConfigured(): Boolean {
            // The else branch returns true from the whole function, so other goal types and
            // distance without a chosen activity skip this check.
            val selectedActivityTypeValue = when {
                goalData.type == GoalType.STEPS || goalData.type == GoalType.CALORIES ->
                    "DailyActivity"
                goalData.type == GoalType.DISTANCE && goalData.activityType != null ->
                    goalData.activityType.value
                else -> return true
            }
            // A chosen id must exist in trackingServices or the !! throws; only that service's
            // configurations count. With no choice, a turned-on matching configuration in any
            // service is enough.
            return if (goalData.trackingServiceId != null)
                trackingServices
                    .find { it.trackingService?.id == goalData.trackingServiceId }!!
                    .activitiesConfigurations
                    .filter { it.type.name == selectedActivityTypeValue }
                    .any { it.isTurnedOn }
            else
                trackingServices
                    .flatMap { it.activitiesConfigurations }
                    .filter { it.type.name == selectedActivityTypeValue }
                    .any { it.isTurnedOn }
        }

    }

    sealed class Event {

        /**
         * The target arrives as raw text, unlike the Int targetValue held in GoalData.
         */
        data class SetGoal(val target: String, val name: String) : Event()

        sealed class Select : Event() {
            data class SelectGoalType(val goalType: GoalType) : Select()
            data class SelectActivityType(val activityType: ActivityType) : Select()
            data class SelectTrackingService(val id: Long) : Select()
        }

        sealed class Navigation : Event() {

            object Confirm : Navigation()
            object Cancel : Navigation()
        }
    }
}
