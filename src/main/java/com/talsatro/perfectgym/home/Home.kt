/*
 * Declares the contract for a home dashboard screen: an immutable State snapshot, a closed set of
 * Events, and small value types nested inside State. State gathers feature flags, counters and
 * nested items such as companies, a goal-progress summary and a rating prompt. Events mostly carry
 * no data; the ones that do carry a Long id. Because State is a data class, an updated screen is
 * built by copying the previous snapshot with changed fields.
 */
package com.talsatro.perfectgym.home

import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.data.HomeClubInfo
import com.talsatro.perfectgym.profile.perfectscore.PerfectScoreLevelType
import com.talsatro.perfectgym.util.ClassesTag
import org.threeten.bp.Instant

interface Home {

    /**
     * With no arguments every flag is false, every list empty, both counters 0 and every nullable
     * field null, so a fresh State enables nothing and shows no content.
     */
    data class State(
        val isInProgress: Boolean = false,
        val classesEnabled: Boolean = false,
        val referralsEnabled: Boolean = false,
        val checkInEnabled: Boolean = false,
        val classRatingEnabled: Boolean = false,
        val productPaymentsEnabled: Boolean = false,
        val personalTrainingsEnabled: Boolean = false,
        val facilityBookingEnabled: Boolean = false,
        val companiesItems: List<CompanyItem> = emptyList(),
        val upcomingClasses: List<FullClassesDetails> = emptyList(),
        val goalProgress: GoalProgressData? = null,
        val selectedCompanyName: String? = null,
        val selectedCompanyPhotoUrl: String? = null,
        val ratingItem: RatingItem? = null,
        val homeClubInfo: HomeClubInfo? = null,
        val goalEnabled: Boolean = false,
        val newNotifications: Int = 0,
        val perfectScoreAvailable: Boolean = false,
        val perfectScore: Int = 0,
        val familyBookingEnabled: Boolean = false,
        val perfectScoreLevelType: PerfectScoreLevelType? = null,
        val upcomingPersonalTrainings: List<BookedPersonalTraining> = emptyList()
    )

    /**
     * Sealed, so a when over Event can be exhaustive; adding a subclass forces every such
     * exhaustive when to handle it.
     */
    sealed class Event {

        object SendReferralCode : Event()

        object ChooseClasses : Event()

        object ChoosePerfectScore : Event()

        /**
         * Only this and ChooseCompany carry a payload; every other event is a stateless singleton.
         */
        data class ChooseClassesDetails(val classesId: Long) : Event()

        object ChooseBookedPersonalTrainings : Event()

        object ChoosePushNotificationHistory : Event()

        object ChooseCheckIn : Event()

        object ChooseRateClasses : Event()

        object AddNewMemberships : Event()

        object RefreshDashboard : Event()

        data class ChooseCompany(val remoteAccountId: Long) : Event()

        object BookPt : Event()

        object ChooseBuyProducts : Event()

        object ChooseFacilityBooking : Event()

        object ChooseMemberships : Event()

        object ChooseFamilyBooking : Event()

        object ChooseHomeClubDetails : Event()

        object OpenGoalScreen : Event()

        object OpenSetGoalScreen : Event()
    }

    data class GoalProgressData(
        val progressPercent: Int,
        val progressTitle: String,
        val progressSubTitle: String
    )

    /**
     * Date and club are nullable, so a rating item can exist without a known last training.
     */
    data class RatingItem(
        val classes: List<ClassesTag>,
        val lastTrainingDate: Instant?,
        val lastTrainingClub: String?
    )

    /**
     * Only remoteAccountId is required; name and photo default to null and companyClubs to 0.
     */
    data class CompanyItem(
        val remoteAccountId: Long,
        val companyName: String? = null,
        val companyPhotoUrl: String? = null,
        val companyClubs: Int = 0
    )
}
