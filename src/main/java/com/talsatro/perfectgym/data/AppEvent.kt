/*
 * Declares every event the app model consumes as one sealed tree. System covers what the platform
 * reports: pushes, lifecycle, location, network, permissions, picked photos and device tokens.
 * User covers what screens ask for, grouped by feature, and Raw holds what stays apart from both.
 * Data classes carry the ids and values a handler needs and compare by value. Objects stand for
 * payload-free signals and compare by identity.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.entitiesendpoint.requests.UpdateAccountParams
import com.talsatro.perfectgym.util.DebugAction
import com.talsatro.perfectgym.util.LifecycleCallbackType
import com.talsatro.perfectgym.util.PermissionChange
import com.talsatro.perfectgym.util.Photo
import com.talsatro.perfectgym.util.PhotoSource

import java.io.File

/**
 * Everything that happens to the app: System events come from the platform, User events from the
 * screens. All of them go into the app model's event relay.
 */
sealed class AppEvent {

    /**
     * Events not meant for the app model's features.
     */
    sealed class Raw : AppEvent() {
        object ClearFlavourEvents : Raw()
    }

    sealed class System : AppEvent() {
        /**
         * Every field but shouldSyncData is nullable, so a handler must cope with a push that has
         * no message or no object reference.
         */
        data class FirebasePush(
            val message: String?,
            val objectType: String?,
            val objectId: Int?,
            val shouldSyncData: Boolean
        ) : System()

        /**
         * Pairs the screen with the lifecycle callback that fired, so one event type covers every
         * screen's lifecycle.
         */
        data class Lifecycle(val screen: Screen, val type: LifecycleCallbackType) : System()
        object LoadOnlineJoinUrl : System()
        data class LocationUpdate(val location: Location) : System()
        data class NetworkStatusUpdate(val isAvailable: Boolean) : System()
        data class NewDeviceToken(val token: String?) : System()
        /**
         * This is distinct from the OpenEmailClient command in the same package; code outside
         * System must qualify it as AppEvent.System.OpenEmailClient.
         */
        object OpenEmailClient : System()
        data class PermissionUpdate(val change: PermissionChange) : System()
        data class PhotoPicked(val photo: Photo) : System()

        /**
         * The invoke operator returns the object itself, so PhotoPickingError() and
         * PhotoPickingError give the same instance, and it can be used where a call is expected.
         */
        object PhotoPickingError : System() {
            operator fun invoke() = this
        }

        /**
         * fromReceiver is true when a broadcast receiver (boot, class reminder) starts the app.
         */
        data class StartApplication(val fromReceiver: Boolean) : System()
    }

    sealed class User : AppEvent() {
        data class ChooseModule(val module: Module) : User()
        /**
         * stack defaults to true and clear to false, the same two flags the Navigate command
         * carries to the navigator.
         */
        data class ChooseScreen(val screen: Screen, val stack: Boolean = true, val clear: Boolean = false) : User()
        /**
         * pinCodeSkipped defaults to false, so a plain check-in is one where the PIN code step was
         * not skipped.
         */
        data class CheckIn(val clubId: Long, val pinCodeSkipped: Boolean = false) : User()
        data class Debug(val action: DebugAction) : User()
        data class PickPhoto(val source: PhotoSource) : User()
        object RateClasses : User()
        object ReportProblem : User()
        object ShowTerms : User()
        data class ShareText(val text: String) : User()
        data class SelectClubIdList(val selections: List<Long>) : User()
        /**
         * Generic over the DataType asked for with out variance, so a Refresh<DataType.Clubs> is
         * also a Refresh<DataType>.
         */
        data class Refresh<out R : DataType>(val type: R) : User()

        /**
         * Contract nests under Account, so a Contract event is also an Account and a User event,
         * and a when on Account matches it too.
         */
        sealed class Account : User() {
            object CheckWhyNoMembershipFound : Account()
            data class ChooseMembershipCompany(val companyId: Long) : Account()
            data class DiscoverRemoteAccount(val email: String, val companyId: Long) : Account()
            data class SelectRemoteAccount(val id: Long) : Account()
            /**
             * photoFile is nullable, so an update may carry account fields without any file.
             */
            data class UpdateAccount(val params: UpdateAccountParams, val photoFile: File?) : Account()
            object ValidateUserProfile : Account()

            /**
             * Only ChooseContract carries an id; the other contract events carry no data of their
             * own.
             */
            sealed class Contract : Account() {
                object BuyContract : Contract()
                object CheckContractFreezeAvailable : Contract()
                object CheckContractPurchaseAvailable : Contract()
                data class ChooseContract(val id: Long) : Contract()
                object DismissPayment : Contract()
                object FreezeContract : Contract()
                object PayOffOutstanding : Contract()
                object PayOffOutstandingAndUpcoming : Contract()
                object PayUpcoming : Contract()
                object RedirectFromPayment : Contract()
                object RefreshPaymentStatus : Contract()
                object RetryPayment : Contract()
            }
        }

        sealed class Activities : User() {
            data class ChooseActivityDetails(val id: Long) : Activities()
            data class Delete(val id: Long) : Activities()
            /**
             * Activity types are raw strings, the same form the timeline filter stream holds.
             */
            data class SelectActivityTypes(val activityTypes: List<String>) : Activities()
        }

        sealed class Auth : User() {
            data class EmailProvided(val email: String) : Auth()
            data class JoinOnline(val url: String) : Auth()
            data class Login(val email: String, val password: String) : Auth()
            object Logout : Auth()
            data class Register(val firstName: String, val lastName: String, val email: String, val password: String) : Auth()
            object RequestFacebookToken : Auth()
            object ResendConfirmationLink : Auth()
            data class ResetPassword(val email: String) : Auth()
        }

        sealed class Classes : User() {
            data class AddToFavourites(val classesTypeId: Long) : Classes()
            data class Book(val classesId: Long) : Classes()
            object BookFacility : Classes()
            object BookForFamily : Classes()
            data class ChooseClassesDetails(val classesId: Long) : Classes()
            data class ChooseClassesDetailsForBooking(val classesId: Long) : Classes()
            data class ChooseClassesOfTypeDetails(val classesId: Long) : Classes()
            /**
             * classesTag is nullable, so a club's classes may be chosen without a tag.
             */
            data class ChooseClubClasses(val clubId: Long, val classesTag: DbClassesTag?) : Classes()
            data class DismissRating(val id: Long) : Classes()
            data class GenerateStreamingLink(val classId: Long) : Classes()
            object OpenClassReminderSettings : Classes()
            /**
             * This type enforces no range on rating.
             */
            data class RateClass(val id: Long, val rating: Int) : Classes()
            data class RemoveFromFavourites(val classesTypeId: Long) : Classes()
            data class SetFavouritesFilter(val settings: DbFavouritesSettings) : Classes()
            data class Unbook(val classesId: Long, val bookingId: Long) : Classes()
        }

        sealed class Clubs : User() {
            /**
             * AddToFavourites and RemoveFromFavourites also exist under Classes and Trainers. Each
             * is a different class told apart by its parent, so a when must qualify the one it
             * means.
             */
            data class AddToFavourites(val clubId: Long) : Clubs()
            data class ChooseClubDetails(val clubId: Long) : Clubs()
            data class ChooseClubsFilter(val filter: ClubsFilterType) : Clubs()
            data class ChoosePhoto(val photoUrl: String) : Clubs()
            data class RemoveFromFavourites(val clubId: Long) : Clubs()
        }

        sealed class Games : User() {
            data class ChooseChallenge(val challengeId: Long) : Games()
            data class ChooseCompetition(val competitionId: Long) : Games()
            data class ChooseGameDetail(val gameType: ClubGameType, val detailType: ClubGameDetailType) : Games()
            data class DropChallenge(val challengeJoinId: Long) : Games()
            /**
             * Dropping takes the join id, not the game id, so it needs the competitionJoinId or
             * challenge join id from an earlier join.
             */
            data class DropCompetition(val competitionJoinId: Long) : Games()
            /**
             * trackingServiceId is nullable, so a game can be joined with no tracking service
             * chosen; gameType tells whether gameId names a challenge or a competition.
             */
            data class JoinGame(val gameType: ClubGameType, val gameId: Long, val trackingServiceId: Long?) : Games()
            data class JoinTeamCompetition(val teamId: Long) : Games()
        }

        sealed class Goal : User() {
            data class Create(val createGoalParam: CreateGoalParam) : Goal()
            data class End(val goalId: Long) : Goal()
        }

        sealed class Integrations : User() {
            data class ChooseIntegration(val id: Long, val isConnected: Boolean) : Integrations()
            data class ConnectIntegration(val params: OAuthParameter) : Integrations()
            data class DisconnectIntegration(val trackingServiceConnectionId: Long) : Integrations()
            data class SwitchConfiguration(val id: Long, val turnOn: Boolean) : Integrations()
        }

        sealed class Notifications : User() {
            data class ChooseNotificationDetails(val id: Long) : Notifications()
            object MarkAllNotificationsAsRead : Notifications()
        }

        sealed class PerfectScore : User() {
            data class ChangeSettings(val isVisible: Boolean) : PerfectScore()
            object Refresh : PerfectScore()
        }

        sealed class PersonalTrainings : User() {
            /**
             * startDateTime is a raw string, in the same form SelectSlot carries.
             */
            data class Book(
                val trainerId: Long,
                val clubId: Long,
                val personalTrainingTypeId: Long,
                val startDateTime: String
            ) : PersonalTrainings()

            data class CancelBooking(val bookingId: Long) : PersonalTrainings()
            object RefreshTrainer : PersonalTrainings()
            object RefreshTrainings : PersonalTrainings()
            data class SelectSlot(val startDateTime: String) : PersonalTrainings()
        }

        sealed class Products : User() {
            data class BuyProduct(val productId: Long, val quantity: Int) : Products()
            data class ChooseClub(val clubId: Long) : Products()
            data class DismissPayment(val paymentId: String) : Products()
            object RedirectFromPayment : Products()
            /**
             * Retrying names both the product and the payment, while DismissPayment names only the
             * payment.
             */
            data class RetryPayment(val productId: Long, val paymentId: String) : Products()
            data class ShowProduct(val productId: Long, val clubId: Long) : Products()
        }

        /**
         * This RateApp is the user's answer to the rate prompt, not the RateApp command that opens
         * the store page.
         */
        sealed class RateApp : User() {
            object DoNotRate : RateApp()
            object RateLater : RateApp()
            object RateNow : RateApp()
        }

        sealed class Referrals : User() {
            data class ChooseReferralPrizeDetails(val id: Long) : Referrals()
            object Generate : Referrals()
        }

        /**
         * Each settings update carries a whole settings object rather than a single field.
         */
        sealed class Settings : User() {
            object UpdateClassReminderDialogSettings : Settings()
            data class UpdateNotifications(val settings: DbAccountNotificationsSettings) : Settings()
            data class UpdatePrivacy(val settings: AccountPrivacySettings) : Settings()
            data class UpdateUnits(val units: Units) : Settings()
        }

        sealed class Trainers : User() {
            data class AddToFavourites(val trainerId: Long) : Trainers()
            data class ChooseClub(val clubId: Long) : Trainers()
            data class ChooseTrainerDetails(val trainerId: Long) : Trainers()
            data class PtChooseTrainerDetails(val trainerId: Long) : Trainers()
            data class RemoveFromFavourites(val trainerId: Long) : Trainers()
        }
    }
}
