/*
 * Declares the shapes the account API answers with: the member, notification and privacy settings,
 * memberships, companies, features, pushes, referrals, score data and authorisation answers. The
 * types are linked only by ids: RemoteAccountGoApiDto.companyId, FeatureSettingGoApiDto.companyId
 * and PushNotificationGoApiDto.companyId point at CompanyGoApiDto.id. Most carry timestamp and
 * isDeleted, the same pair the DAO tables filter on and take the maximum of.
 * AccountAuthorizationGoApiResult and VerifyEmailGoApiResult hold their action as a String and
 * nest an enum that callers match it against.
 */
package com.talsatro.perfectgym.entitiesendpoint.responses

import com.squareup.moshi.Json

/** The member's own account. */
data class AccountGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val email: String,
    val firstName: String,
    val lastName: String?,
    val birthdate: String?,
    val phoneNumber: String?,
    val gender: String?,
    val photoUrl: String?,
    val isEmailConfirmed: Boolean,
    val instagramUrl: String?,
    val nickName: String?
)

/** The member's notification switches. */
data class AccountNotificationsSettingsGoApiDto(
    val id: Long,
    val isClubNotificationsActive: Boolean,
    val isBookingsNotificationsActive: Boolean,
    val isClubGamesAndGoalsNotificationsActive: Boolean,
    val isDealsAndOffersNotificationsActive: Boolean,
    val isSmsNotificationsChannelActive: Boolean,
    val isEmailNotificationsChannelActive: Boolean,
    val isPushNotificationsChannelActive: Boolean,
    val isClassReminderActive: Boolean,
    val minutesBeforeClassReminderConfiguration: Int?,
    val timestamp: Long,
    val isDeleted: Boolean
)

/** What the member shows to others. */
data class AccountPrivacySettingsGoApiDto(
    val showUserClassBookings: Boolean,
    val showUserOnPerfectScoreLeaderboard: Boolean,
    val showUserOnClubGamesLeaderboards: Boolean
)

/** The member's membership (remote account) at a company. */
data class RemoteAccountGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val companyId: Long,
    val homeClubId: Long,
    val isSelected: Boolean,
    val remoteId: Long
)

/** A gym company (operator of clubs). */
data class CompanyGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val isActive: Boolean,
    val name: String,
    val photoUrl: String?,
    val isVisibleInUniversal: Boolean
)

/** Whether an optional feature of the app is available at a company. */
data class FeatureSettingGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isAvailable: Boolean,
    val featureName: String,
    val companyId: Long
)

/** A push notification the member was sent. */
data class PushNotificationGoApiDto(
    val id: Long,
    val companyId: Long,
    val content: String,
    val sentDate: String,
    val subject: String,
    val isDeleted: Boolean,
    val timestamp: Long
)

/** A friend the member referred, and the state of that referral. */
data class ReferralGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val refereeFirstName: String,
    val refereeLastName: String?,
    val status: String,
    val clubId: Long?
)

/** A rule of the referral programme. */
data class ReferralRuleGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val title: String,
    val description: String
)

/** A prize of the referral programme. */
data class ReferralPrizeGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val name: String,
    val description: String?,
    val photoUrl: String?
)

/** The member's Perfect Score points. */
data class PerfectScoreElementGoApiDto(val points: Int)

/** The member's Perfect Score level; type is the level's name. */
data class PerfectScoreLevelGoApiDto(
    val id: Long,
    val type: String,
    val points: Int,
    val demotionDate: String?,
    val promotionDate: String,
    val timestamp: Long,
    val isDeleted: Boolean
)

/** One member on the Perfect Score leaderboard. */
data class PerfectScoreLeaderboardElementGoApiDto(
    val firstName: String?,
    val lastName: String?,
    val photoUrl: String?,
    val points: Int,
    val position: Int
)

/** A log-in or sign-up result: the user token, and the action the member must still take. */
data class AccountAuthorizationGoApiResult(val token: String?, val action: String?, val isEmailConfirmed: Boolean) {
    /** The actions the server can ask for after an authorisation, by their API names. */
    enum class Action(val value: String) {
        /**
         * The result keeps action as a plain String, so callers compare it with this value; an
         * action the enum lacks still parses, it simply matches no entry, and a null action
         * matches none either.
         */
        waitingForEmailConfirmation("WaitingForEmailConfirmation")
    }
}

/** What the app should do next for an email address, as the API names it. */
data class VerifyEmailGoApiResult(val action: String) {
    /**
     * The next step for an email address. [action] is its API name, which is also its JSON value
     * where the API returns the action itself.
     */
    enum class Action(val action: String) {
        @Json(name = "LogIn") LOG_IN("LogIn"),
        @Json(name = "OnlineJoin") ON_LINE_JOIN("OnlineJoin"),
        @Json(name = "PasswordFb") PASSWORD_FB("PasswordFb"),
        /**
         * The semicolon ends the entries so the companion object can follow.
         */
        @Json(name = "SignUp") SIGN_UP("SignUp");

        /**
         * Unlike valueOf, which matches constant names such as ON_LINE_JOIN and throws on a miss,
         * fromValue scans the four entries for an exact, case-sensitive API name: "SignUp" gives
         * SIGN_UP, while "signup", null or an unknown name gives null, which callers must handle.
         */
        companion object {
            /** The action with this API name, or null for an unknown one. */
            fun fromValue(value: String?): Action? = values().find { it.action == value }
        }
    }
}

/** The online joining (sign up for a membership) page link, if the company has one. */
data class OnlineJoiningGoApiDto(val onlineJoiningUrl: String?)

/** The id of the updated account. */
data class UpdateAccountGoApiResult(val accountId: Long)

/** The id of this device's push registration. */
data class RegisterDeviceGoApiResult(val registrationId: String)

/** A check-in QR code and how many seconds it stays valid. */
data class GenerateQrCodeGoApiResult(val code: String, val validTimeInSeconds: Int?)

/** The member's referral link and the message suggested for sharing it. */
data class GenerateReferralGoApiResult(val referralUrl: String, val defaultMessage: String?)
