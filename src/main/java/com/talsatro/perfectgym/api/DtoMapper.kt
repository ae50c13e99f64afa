/*
 * Converts network response objects (the GoApiDto and GoApiResult types, plus the Api-prefixed
 * challenge, competition and product types) into local Db entities and plain response models, one
 * top-level extension function per source type. Each function reads only its receiver and builds
 * one new object, so there is no shared state and the functions can be called in any order. Most
 * fields are copied one to one, with some renamed on the way. The exceptions are where the work
 * lies: null fallbacks to 0.0, false or empty strings, rounding of percentages, string-to-type
 * lookups, flattening of money values into amount and currency columns, and nested conversions
 * inside asClub and asTrackingService.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.AccountPrivacySettings
import com.talsatro.perfectgym.data.Address
import com.talsatro.perfectgym.data.BookClassesResponse
import com.talsatro.perfectgym.data.BookPersonalTrainingResponse
import com.talsatro.perfectgym.data.CancelPersonalTrainingResponse
import com.talsatro.perfectgym.data.ContractChargeType
import com.talsatro.perfectgym.data.ContractFreezeLink
import com.talsatro.perfectgym.data.CreateContractLink
import com.talsatro.perfectgym.data.CreateGoalResponse
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.DbAccountNotificationsSettings
import com.talsatro.perfectgym.data.DbAccountProduct
import com.talsatro.perfectgym.data.DbActivityConfiguration
import com.talsatro.perfectgym.data.DbChallenge
import com.talsatro.perfectgym.data.DbChallengeAttendance
import com.talsatro.perfectgym.data.DbChallengeJoin
import com.talsatro.perfectgym.data.DbChallengeParticipant
import com.talsatro.perfectgym.data.DbChallengeProgress
import com.talsatro.perfectgym.data.DbChallengeTrackingService
import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.data.DbClasses
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbClassesRating
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.data.DbClassesType
import com.talsatro.perfectgym.data.DbClassesTypeTag
import com.talsatro.perfectgym.data.DbClassesTypesRatingSummary
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbClubLimit
import com.talsatro.perfectgym.data.DbClubPhoto
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.DbCompetition
import com.talsatro.perfectgym.data.DbCompetitionAttendance
import com.talsatro.perfectgym.data.DbCompetitionJoin
import com.talsatro.perfectgym.data.DbCompetitionParticipant
import com.talsatro.perfectgym.data.DbCompetitionProgress
import com.talsatro.perfectgym.data.DbCompetitionTrackingService
import com.talsatro.perfectgym.data.DbContact
import com.talsatro.perfectgym.data.DbContractCharge
import com.talsatro.perfectgym.data.DbEquipment
import com.talsatro.perfectgym.data.DbFavouriteClassType
import com.talsatro.perfectgym.data.DbFavouriteClub
import com.talsatro.perfectgym.data.DbFavouriteTrainer
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DbGoal
import com.talsatro.perfectgym.data.DbGoalActivityType
import com.talsatro.perfectgym.data.DbGoalProgress
import com.talsatro.perfectgym.data.DbOpeningHours
import com.talsatro.perfectgym.data.DbOpeningHoursExceptions
import com.talsatro.perfectgym.data.DbPaymentPlan
import com.talsatro.perfectgym.data.DbPerfectScore
import com.talsatro.perfectgym.data.DbPerfectScoreLevel
import com.talsatro.perfectgym.data.DbPersonalTrainingBooking
import com.talsatro.perfectgym.data.DbPersonalTrainingType
import com.talsatro.perfectgym.data.DbProduct
import com.talsatro.perfectgym.data.DbProductCategory
import com.talsatro.perfectgym.data.DbProductClub
import com.talsatro.perfectgym.data.DbProductProductCategory
import com.talsatro.perfectgym.data.DbPushNotification
import com.talsatro.perfectgym.data.DbReferral
import com.talsatro.perfectgym.data.DbReferralsPrize
import com.talsatro.perfectgym.data.DbReferralsRule
import com.talsatro.perfectgym.data.DbRemoteAccount
import com.talsatro.perfectgym.data.DbRemoteAccountContract
import com.talsatro.perfectgym.data.DbTargetActivityGoal
import com.talsatro.perfectgym.data.DbTimelineActivity
import com.talsatro.perfectgym.data.DbTimelineActivityStat
import com.talsatro.perfectgym.data.DbTrackingService
import com.talsatro.perfectgym.data.DbTrackingServiceActivity
import com.talsatro.perfectgym.data.DbTrackingServiceConnection
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.DbTrainerClub
import com.talsatro.perfectgym.data.DbTrainerSkill
import com.talsatro.perfectgym.data.DbUrl
import com.talsatro.perfectgym.data.DiscountedProductPrice
import com.talsatro.perfectgym.data.DynamicFeature
import com.talsatro.perfectgym.data.EndGoalResponse
import com.talsatro.perfectgym.data.FacilityBookingLink
import com.talsatro.perfectgym.data.FamilyBookingLink
import com.talsatro.perfectgym.data.GeneratePaymentLinkResponse
import com.talsatro.perfectgym.data.GoalPeriod
import com.talsatro.perfectgym.data.GoalStatus
import com.talsatro.perfectgym.data.PaymentStatus
import com.talsatro.perfectgym.data.PeopleInClubCount
import com.talsatro.perfectgym.data.PerfectScoreRankedUser
import com.talsatro.perfectgym.data.PersonalTraining
import com.talsatro.perfectgym.data.PersonalTrainingLink
import com.talsatro.perfectgym.data.StreamingLink
import com.talsatro.perfectgym.data.TrackingServiceConnectionDetails
import com.talsatro.perfectgym.entitiesendpoint.responses.AccountGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.AccountNotificationsSettingsGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.AccountPrivacySettingsGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.BookClassGoApiResult
import com.talsatro.perfectgym.entitiesendpoint.responses.BookPersonalTrainingGoApiResult
import com.talsatro.perfectgym.entitiesendpoint.responses.CancelPersonalTrainingGoApiResult
import com.talsatro.perfectgym.entitiesendpoint.responses.ClassBookingGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClassGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClassRatingGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClassTypeGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClassTypeRatingSummaryGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClassTypeTagGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClassVisitGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClassWhoIsInGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClubAddressGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClubContactGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClubEquipmentGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClubGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClubLimitGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClubOpeningHoursExceptionGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClubOpeningHoursGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClubPhotoGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClubUrlGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ClubWhoIsInCountGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.CompanyGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ContractChargeGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ContractGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.CreateGoalGoApiResult
import com.talsatro.perfectgym.entitiesendpoint.responses.DiscountedCProductPriceGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.EndGoalGoApiResult
import com.talsatro.perfectgym.entitiesendpoint.responses.FacilityBookingLinkGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.FavouriteClassesTypeGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.FavouriteClubGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.FavouriteInstructorGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.FeatureSettingGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.GenerateContractFreezeLinkGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.GenerateCreateContractLinkGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.GenerateFamilyBookingGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.GeneratePaymentLinkGoApiResult
import com.talsatro.perfectgym.entitiesendpoint.responses.GenerateStreamingLinkGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.GoalGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.GoalProgressGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.InstructorClubGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.InstructorGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.PaymentPlanGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.PaymentStatusGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.PerfectScoreElementGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.PerfectScoreLeaderboardElementGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.PerfectScoreLevelGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.PersonalTrainingBookingGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.PersonalTrainingGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.PersonalTrainingInstructorSkillGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.PersonalTrainingLinkGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.PersonalTrainingTypeGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ProductCategoryGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ProductProductCategoryGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.PushNotificationGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ReferralGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ReferralPrizeGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.ReferralRuleGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.RemoteAccountGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.TagGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.TimelineElementDetailGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.TimelineElementGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.TrackingServiceActivityConfigurationGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.TrackingServiceActivityGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.TrackingServiceConnectionDetailsGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.TrackingServiceConnectionGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.TrackingServiceGoApiDto
import com.talsatro.perfectgym.entitiesendpoint.responses.VerifyEmailGoApiResult
import com.talsatro.perfectgym.profile.perfectscore.PerfectScoreLevelType
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.orTrue
import com.talsatro.perfectgym.util.toMinutes
import kotlin.math.roundToInt

/**
 * Wraps the single personalTrainingsLink value from the response into a PersonalTrainingLink.
 * Nothing is checked here, so whatever string the server sent becomes url.
 */
fun PersonalTrainingLinkGoApiDto.asPersonalTrainingLink(): PersonalTrainingLink =
    PersonalTrainingLink(
            url = this.personalTrainingsLink
    )

/**
 * Copies every challenge field one to one into DbChallenge, including timestamp and isDeleted. A
 * challenge the server marks as deleted still produces a row, with the flag set. The UTC sign-up
 * deadline keeps its signUpDueDateUtc name. The target value, the daily limit and durationInDays
 * are passed through without any check against each other.
 */
fun ApiChallenge.asChallenge(): DbChallenge =
    DbChallenge(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            name = this.name,
            description = this.description,
            iconUrl = this.iconUrl,
            startDate = this.startDate,
            endDate = this.endDate,
            signUpDueDateUtc = this.signUpDueDateUtc,
            targetActivityType = this.targetActivityType,
            targetActivityValue = this.targetActivityValue,
            targetActivityDailyLimitValue = this.targetActivityDailyLimitValue,
            durationInDays = this.durationInDays,
            regulations = this.regulations,
            prizes = this.prizes,
            prizePoints = this.prizePoints,
            companyId = this.companyId,
            participantsLimit = this.participantsLimit
    )

/**
 * Builds a link row between a challenge and a tracking service from two ids copied unchanged. The
 * pair only resolves if rows with those same challenge and tracking service ids exist locally.
 */
fun ApiChallengeTrackingService.asChallengeTrackingService(): DbChallengeTrackingService =
    DbChallengeTrackingService(
            id = this.id,
            timestamp = this.timestamp,
            challengeId = this.challengeId,
            trackingServiceId = this.trackingServiceId,
            isDeleted = this.isDeleted
    )

/**
 * Copies the account's join record for a challenge. isCanceled and isDeleted stay separate flags,
 * so a canceled join is still a row with isDeleted as the server sent it. trackingServiceId
 * records which service the join was made with.
 */
fun ApiChallengeJoin.asChallengeJoin(): DbChallengeJoin =
    DbChallengeJoin(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            isCanceled = this.isCanceled,
            challengeId = this.challengeId,
            joinDate = this.joinDate,
            endDate = this.endDate,
            trackingServiceId = this.trackingServiceId
    )

/**
 * completionPercentage is the only value not copied as is. roundToInt rounds to the nearest whole
 * number, with ties going up: 66.5 becomes 67 and 66.49 becomes 66. A NaN value throws
 * IllegalArgumentException and aborts this mapping. The source is read without a null check here,
 * unlike in asChallengeParticipant.
 */
fun ApiChallengeProgress.asChallengeProgress(): DbChallengeProgress =
    DbChallengeProgress(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            challengeId = this.challengeId,
            activityValue = this.activityValue,
            completionPercentage = this.completionPercentage.roundToInt(),
            completedInDays = this.completedInDays
    )

/**
 * Unlike asChallengeProgress, completionPercentage is rounded through a safe call. A null
 * percentage stays null in DbChallengeParticipant, while 99.5 becomes 100 and 12.3 becomes 12.
 * Name, photo and position are copied as the server ranked them; position is not recomputed here.
 */
fun ApiChallengeParticipant.asChallengeParticipant(): DbChallengeParticipant =
    DbChallengeParticipant(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            challengeId = this.challengeId,
            accountId = this.accountId,
            firstName = this.firstName,
            lastName = this.lastName,
            photoUrl = this.photoUrl,
            position = this.position,
            completedInDays = this.completedInDays,
            completionPercentage = this.completionPercentage?.roundToInt()
    )

/**
 * Copies the participant count for one challenge as given, together with its id, timestamp and
 * deletion flag.
 */
fun ApiChallengeAttendance.asChallengeAttendance(): DbChallengeAttendance =
    DbChallengeAttendance(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            challengeId = this.challengeId,
            participantsCount = this.participantsCount
    )

/**
 * Same copy pattern as asChallenge, but a competition carries signUpDueDate without the Utc suffix
 * and a free-text targetDescription instead of the target value, daily limit and duration fields.
 */
fun ApiCompetition.asCompetition(): DbCompetition =
    DbCompetition(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            name = this.name,
            description = this.description,
            iconUrl = this.iconUrl,
            startDate = this.startDate,
            endDate = this.endDate,
            signUpDueDate = this.signUpDueDate,
            targetActivityType = this.targetActivityType,
            targetDescription = this.targetDescription,
            regulations = this.regulations,
            prizes = this.prizes,
            prizePoints = this.prizePoints,
            participantsLimit = this.participantsLimit,
            companyId = this.companyId
    )

/**
 * Same link-row shape as asChallengeTrackingService, keyed by competitionId instead of
 * challengeId.
 */
fun ApiCompetitionTrackingService.asCompetitionTrackingService(): DbCompetitionTrackingService =
    DbCompetitionTrackingService(
            id = this.id,
            timestamp = this.timestamp,
            competitionId = this.competitionId,
            trackingServiceId = this.trackingServiceId,
            isDeleted = this.isDeleted
    )

/**
 * Competition progress keeps only the raw activityValue. No completion percentage is derived or
 * rounded, in contrast to challenge progress.
 */
fun ApiCompetitionProgress.asCompetitionProgress(): DbCompetitionProgress =
    DbCompetitionProgress(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            competitionId = this.competitionId,
            activityValue = this.activityValue
    )

/**
 * Same structure as asChallengeJoin. isCanceled and isDeleted are kept apart, and
 * trackingServiceId is carried over from the join.
 */
fun ApiCompetitionJoin.asCompetitionJoin(): DbCompetitionJoin =
    DbCompetitionJoin(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            isCanceled = this.isCanceled,
            competitionId = this.competitionId,
            joinDate = this.joinDate,
            endDate = this.endDate,
            trackingServiceId = this.trackingServiceId
    )

/**
 * Each participant's position and activityValue are taken from the server as is. The ranking is
 * not rebuilt from activityValue, and no rounding is applied, unlike challenge participants.
 */
fun ApiCompetitionParticipant.asCompetitionParticipant(): DbCompetitionParticipant =
    DbCompetitionParticipant(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            competitionId = this.competitionId,
            accountId = this.accountId,
            firstName = this.firstName,
            lastName = this.lastName,
            photoUrl = this.photoUrl,
            position = this.position,
            activityValue = this.activityValue
    )

/**
 * Copies the participant count for one competition unchanged.
 */
fun ApiCompetitionAttendance.asCompetitionAttendance(): DbCompetitionAttendance =
    DbCompetitionAttendance(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            competitionId = this.competitionId,
            participantsCount = this.participantsCount
    )

/**
 * Copies the product. defaultPriceGross is the company-wide price; club prices come separately
 * through asProductClub. The active and isAvailable flags are both copied and not merged.
 */
fun ApiProduct.asProduct(): DbProduct =
    DbProduct(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            name = this.name,
            description = this.description,
            type = this.type,
            active = this.active,
            defaultPriceGross = this.defaultPriceGross,
            companyId = this.companyId,
            isAvailable = this.isAvailable
    )

/**
 * isAvailable is the only field passed through orFalse; every other field is copied unchanged. The
 * bare names on the right resolve to the receiver's properties, exactly like this.id would
 * elsewhere.
 */
fun ProductCategoryGoApiDto.asProductCategory(): DbProductCategory =
    DbProductCategory(
            id = id,
            companyId = companyId,
            isAvailable = isAvailable.orFalse(),
            isDeleted = isDeleted,
            name = name,
            parentCategoryId = parentCategoryId,
            timestamp = timestamp
    )

/**
 * Builds a join row tying one product to one category; a product mapped several times can belong
 * to several categories. All ids are copied unchanged.
 */
fun ProductProductCategoryGoApiDto.asProductProductCategory(): DbProductProductCategory =
    DbProductProductCategory(
            id = id,
            companyId = companyId,
            productCategoryId = productCategoryId,
            productId = productId,
            timestamp = timestamp,
            isDeleted = isDeleted
    )

/**
 * Keeps gross, net and vat exactly as received. Nothing here recomputes one from the others, so a
 * response where gross differs from net plus vat is stored as sent. productId and clubId together
 * identify which price this is.
 */
fun DiscountedCProductPriceGoApiDto.asDiscountedPrice(): DiscountedProductPrice =
    DiscountedProductPrice(
            productId = productId,
            clubId = clubId,
            gross = gross,
            net = net,
            vat = vat
    )

/**
 * Carries a priceGross tied to both productId and clubId, next to the company-level default price
 * on DbProduct. Both values are copied without conversion.
 */
fun ApiProductClub.asProductClub(): DbProductClub =
    DbProductClub(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            priceGross = this.priceGross,
            productId = this.productId,
            clubId = this.clubId,
            companyId = this.companyId
    )

/**
 * Purchase and expiry dates keep their UTC names and values. quantity and clubId are copied as
 * given, with no check that expiry follows purchase.
 */
fun ApiAccountProduct.asAccountProduct(): DbAccountProduct =
    DbAccountProduct(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            quantity = this.quantity,
            purchaseDateUtc = this.purchaseDateUtc,
            expireDateUtc = this.expireDateUtc,
            productId = this.productId,
            clubId = this.clubId
    )

/**
 * Plain field copy of the company, including isVisibleInUniversal and isActive as separate flags.
 */
fun CompanyGoApiDto.asCompany(): DbCompany =
    DbCompany(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            isActive = this.isActive,
            name = this.name,
            photoUrl = this.photoUrl,
            isVisibleInUniversal = this.isVisibleInUniversal
    )

/**
 * A null latitude or longitude becomes 0.0, so a club with no coordinates is stored at latitude
 * 0.0, longitude 0.0 instead of carrying null, and any distance computed from it will use that
 * point. The nested address is converted through asAddress only when present; otherwise address
 * stays null.
 */
fun ClubGoApiDto.asClub(): DbClub =
    DbClub(
            id = this.id,
            timestamp = this.timestamp,
            companyId = this.companyId,
            name = this.name,
            latitude = this.latitude ?: 0.0,
            longitude = this.longitude ?: 0.0,
            address = this.address?.asAddress(),
            isHidden = this.isHidden,
            isDeleted = this.isDeleted,
            description = this.description
    )

/**
 * A null lastName becomes an empty string, so DbAccount always receives a non-null last name.
 * Other optional fields such as phoneNumber, photoUrl and nickName pass through as they are.
 * birthdate is renamed to birthDate.
 */
fun AccountGoApiDto.asAccount(): DbAccount =
    DbAccount(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            email = this.email,
            firstName = this.firstName,
            lastName = this.lastName ?: "",
            birthDate = this.birthdate,
            phoneNumber = this.phoneNumber,
            gender = this.gender,
            photoUrl = this.photoUrl,
            isEmailConfirmed = this.isEmailConfirmed,
            instagramUrl = this.instagramUrl,
            nickName = this.nickName
    )

/**
 * Looks up the Action matching the raw action value through fromValue. The !! turns a null lookup
 * result into a NullPointerException, so an action value that fromValue does not recognise makes
 * this call throw instead of returning.
 */
fun VerifyEmailGoApiResult.asVerifyEmailAction(): VerifyEmailGoApiResult.Action =
    VerifyEmailGoApiResult.Action
            .fromValue(action)!!


/**
 * Copies the five address parts verbatim. Called from asClub for the nested club address.
 */
fun ClubAddressGoApiDto.asAddress(): Address =
    Address(
            country = this.country,
            city = this.city,
            postalCode = this.postalCode,
            line1 = this.line1,
            line2 = this.line2
    )

/**
 * A missing openTwentyFourSeven flag is treated as false, so isOpen247 is never null. isClosed,
 * openFrom and openUntil are copied separately, and this function does not reconcile them with
 * each other. dayOfWeekOrHoliday is passed through unchanged.
 */
fun ClubOpeningHoursGoApiDto.asOpeningHours(): DbOpeningHours =
    DbOpeningHours(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            clubId = this.clubId,
            companyId = this.companyId,
            dayOfWeekOrHoliday = this.dayOfWeekOrHoliday,
            isClosed = this.isClosed,
            isOpen247 = this.openTwentyFourSeven ?: false,
            openFrom = this.openFrom,
            openUntil = this.openUntil
    )

/**
 * Maps a date-range exception, dateFrom to dateUntil, to the regular opening hours. It has its own
 * isClosed and hours, and, unlike asOpeningHours, it has no 24/7 flag.
 */
fun ClubOpeningHoursExceptionGoApiDto.asOpeningHoursExceptions(): DbOpeningHoursExceptions =
    DbOpeningHoursExceptions(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            clubId = this.clubId,
            companyId = this.companyId,
            dateFrom = this.dateFrom,
            dateUntil = this.dateUntil,
            isClosed = this.isClosed,
            openFrom = this.openFrom,
            openUntil = this.openUntil
    )

/**
 * Stores mediaType.value instead of the mediaType object itself, so DbUrl holds the raw value.
 * Every other field is copied directly.
 */
fun ClubUrlGoApiDto.asUrl(): DbUrl =
    DbUrl(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            clubId = this.clubId,
            companyId = this.companyId,
            mediaType = this.mediaType.value,
            url = this.url
    )

/**
 * Plain copy of one equipment entry, with its quantity as received, for a club and company.
 */
fun ClubEquipmentGoApiDto.asEquipment(): DbEquipment =
    DbEquipment(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            clubId = this.clubId,
            companyId = this.companyId,
            name = this.name,
            quantity = this.quantity
    )

/**
 * A null email or phoneNumber becomes an empty string, so a DbContact never holds null for either.
 * name is copied unchanged.
 */
fun ClubContactGoApiDto.asContact(): DbContact =
    DbContact(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            clubId = this.clubId,
            companyId = this.companyId,
            name = this.name,
            email = this.email ?: "",
            phoneNumber = this.phoneNumber ?: ""
    )

/**
 * Plain copy of a club photo URL with its club and company ids.
 */
fun ClubPhotoGoApiDto.asClubPhoto(): DbClubPhoto =
    DbClubPhoto(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            clubId = this.clubId,
            companyId = this.companyId,
            photoUrl = this.photoUrl
    )

/**
 * The server's instructor becomes a DbTrainer. position, sex and description fall back to empty
 * strings when null, while firstName, lastName, displayName and photoUrl pass through unchanged.
 */
fun InstructorGoApiDto.asTrainer(): DbTrainer =
    DbTrainer(
            id = this.id,
            timestamp = this.timestamp,
            companyId = this.companyId,
            isDeleted = this.isDeleted,
            isActive = this.isActive,
            firstName = this.firstName,
            lastName = this.lastName,
            displayName = this.displayName,
            photoUrl = this.photoUrl,
            position = this.position ?: "",
            sex = this.sex ?: "",
            description = this.description ?: ""
    )

/**
 * Renames instructorId to trainerId so the link row joins against DbTrainer ids produced by
 * asTrainer.
 */
fun InstructorClubGoApiDto.asTrainerClub(): DbTrainerClub =
    DbTrainerClub(
            id = this.id,
            timestamp = this.timestamp,
            trainerId = this.instructorId,
            clubId = this.clubId,
            companyId = this.companyId,
            isDeleted = this.isDeleted
    )

/**
 * Copies the average rating and ratingsCount for one class type at one club as delivered. No
 * averaging happens here.
 */
fun ClassTypeRatingSummaryGoApiDto.asClassesTypesRatingSummary(): DbClassesTypesRatingSummary =
    DbClassesTypesRatingSummary(
            id = this.id,
            rating = this.rating,
            ratingsCount = this.ratingsCount,
            classTypeId = this.classTypeId,
            companyId = this.companyId,
            clubId = this.clubId,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted
    )

/**
 * Copies a tag, including its type and photoUrl. The link to class types is made separately by
 * asClassesTypeTag.
 */
fun TagGoApiDto.asClassesTag(): DbClassesTag =
    DbClassesTag(
            id = this.id,
            timestamp = this.timestamp,
            name = this.name,
            type = this.type,
            photoUrl = this.photoUrl,
            isDeleted = this.isDeleted
    )

/**
 * isAvailableInMobileApp goes through orTrue, the counterpart of the orFalse used for product
 * categories. The other fields are copied directly.
 */
fun ClassTypeGoApiDto.asClassesType(): DbClassesType =
    DbClassesType(
            id = this.id,
            timestamp = this.timestamp,
            companyId = this.companyId,
            name = this.name,
            description = this.description,
            isDeleted = this.isDeleted,
            photoUrl = this.photoUrl,
            isAvailableInMobileApp = this.isAvailableInMobileApp.orTrue()
    )

/**
 * Renames classTypeId to classesTypeId so the tag link joins against DbClassesType ids.
 */
fun ClassTypeTagGoApiDto.asClassesTypeTag(): DbClassesTypeTag =
    DbClassesTypeTag(
            id = this.id,
            timestamp = this.timestamp,
            companyId = this.companyId,
            tagId = this.tagId,
            classesTypeId = this.classTypeId,
            isDeleted = this.isDeleted
    )

/**
 * The rating is attached to a classVisitId, not to a class or class type, so it pairs with rows
 * from asClassesVisits.
 */
fun ClassRatingGoApiDto.asClassesRatings(): DbClassesRating =
    DbClassesRating(
            id = this.id,
            rating = this.rating,
            classVisitId = this.classVisitId,
            companyId = this.companyId,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted
    )

/**
 * The visit keeps className and clubName as plain strings instead of ids, so it can be shown
 * without looking up the class or club. classTagType is copied unchanged.
 */
fun ClassVisitGoApiDto.asClassesVisits(): DbClassesVisit =
    DbClassesVisit(
            id = this.id,
            remoteAccountId = this.remoteAccountId,
            className = this.className,
            clubName = this.clubName,
            companyId = this.companyId,
            startDate = this.startDate,
            classTagType = this.classTagType,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted
    )

/**
 * Renames standbyListLimit to attendeesStandbyLimit, classTypeId to classesTypeId and instructorId
 * to trainerId. attendeesCount and the limits are copied without any check that the count stays
 * within a limit. A null isStreamingAvailable is treated as false.
 */
fun ClassGoApiDto.asClasses(): DbClasses =
    DbClasses(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            isReservationRequired = this.isReservationRequired,
            startDate = this.startDate,
            endDate = this.endDate,
            attendeesCount = this.attendeesCount,
            attendeesLimit = this.attendeesLimit,
            attendeesStandbyLimit = this.standbyListLimit,
            classesTypeId = this.classTypeId,
            trainerId = this.instructorId,
            clubId = this.clubId,
            companyId = this.companyId,
            clubZone = this.clubZone,
            isStreamingAvailable = this.isStreamingAvailable ?: false
    )

/**
 * classId becomes classesId. isStandby and standbyPosition are copied as received, with no check
 * that a position exists only for standby bookings. isCanceled stays separate from isDeleted.
 */
fun ClassBookingGoApiDto.asClassBooking(): DbClassBooking =
    DbClassBooking(
            id = this.id,
            timestamp = this.timestamp,
            classesId = this.classId,
            isDeleted = this.isDeleted,
            isStandby = this.isStandby,
            isCanceled = this.isCanceled,
            standbyPosition = this.standbyPosition
    )

/**
 * Maps one entry of the list of people in a class. isStandby and isCanceled are kept so each
 * participant's state is preserved, and classId is renamed to classesId.
 */
fun ClassWhoIsInGoApiDto.asClassesParticipant(): DbClassesParticipant =
    DbClassesParticipant(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            firstName = this.firstName,
            lastName = this.lastName,
            photoUrl = this.photoUrl,
            isStandby = this.isStandby,
            isCanceled = this.isCanceled,
            classesId = this.classId
    )


/**
 * connectionDetails is converted with asTrackingServiceConnectionDetails only when present; a null
 * value stays null. The display fields color, iconUrl and logoUrl are copied as received.
 */
fun TrackingServiceGoApiDto.asTrackingService(): DbTrackingService =
    DbTrackingService(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            type = this.type,
            description = this.description,
            connectionDetails = this.connectionDetails?.asTrackingServiceConnectionDetails(),
            color = this.color,
            iconUrl = this.iconUrl,
            logoUrl = this.logoUrl
    )

/**
 * Copies the three authentication fields unchanged, producing the nested value used by
 * asTrackingService.
 */
fun TrackingServiceConnectionDetailsGoApiDto.asTrackingServiceConnectionDetails(): TrackingServiceConnectionDetails =
    TrackingServiceConnectionDetails(
            authMethod = this.authMethod,
            authUrl = this.authUrl,
            redirectUrl = this.redirectUrl
    )

/**
 * Copies whether the account is connected to one tracking service.
 */
fun TrackingServiceConnectionGoApiDto.asTrackingServiceConnection(): DbTrackingServiceConnection =
    DbTrackingServiceConnection(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            trackingServiceId = this.trackingServiceId,
            isConnected = this.isConnected
    )

/**
 * activityType is converted through DbGoalActivityType.safeValueOf, the same lookup asGoal uses.
 * Activities and goals therefore end up with the same type for the same raw string.
 */
fun TrackingServiceActivityGoApiDto.asTrackingServiceActivity(): DbTrackingServiceActivity =
    DbTrackingServiceActivity(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            activityType = DbGoalActivityType.safeValueOf(this.activityType),
            trackingServiceId = this.trackingServiceId
    )

/**
 * Copies the on or off state for one tracking-service activity, keyed by
 * trackingServiceActivityId.
 */
fun TrackingServiceActivityConfigurationGoApiDto.asActivityConfiguration(): DbActivityConfiguration =
    DbActivityConfiguration(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            trackingServiceActivityId = this.trackingServiceActivityId,
            isTurnedOn = this.isTurnedOn
    )

/**
 * Unlike asTrackingServiceActivity, the timeline's activityType is copied raw, without going
 * through DbGoalActivityType.safeValueOf.
 */
fun TimelineElementGoApiDto.asTimelineActivity(): DbTimelineActivity =
    DbTimelineActivity(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            activityType = this.activityType,
            trackingServiceId = this.trackingServiceId,
            startDate = this.startDate
    )

/**
 * timelineElementId is renamed to activityId, tying each stat to the DbTimelineActivity row that
 * asTimelineActivity creates with the same id. type, value and valueType are copied without
 * interpretation.
 */
fun TimelineElementDetailGoApiDto.asTimelineActivityStat(): DbTimelineActivityStat =
    DbTimelineActivityStat(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            activityId = this.timelineElementId,
            type = this.type,
            value = this.value,
            valueType = this.valueType
    )

/**
 * Four string fields are converted through their own safeValueOf lookups: status,
 * targetActivityGoal, goalTimePeriod and activityType. targetValue and the dates pass through
 * unchanged.
 */
fun GoalGoApiDto.asGoal(): DbGoal =
    DbGoal(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            name = this.name,
            status = GoalStatus.safeValueOf(this.status),
            targetActivityGoal = DbTargetActivityGoal.safeValueOf(this.targetActivityGoal),
            goalTimePeriod = GoalPeriod.safeValueOf(this.goalTimePeriod),
            activityType = DbGoalActivityType.safeValueOf(this.activityType),
            targetValue = this.targetValue,
            startDate = this.startDate,
            endDate = this.endDate,
            trackingServiceId = this.trackingServiceId
    )

/**
 * Progress is recorded per goalId and iteration; iteration and activityValue are copied as
 * received.
 */
fun GoalProgressGoApiDto.asGoalProgress(): DbGoalProgress =
    DbGoalProgress(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            goalId = this.goalId,
            iteration = this.iteration,
            activityValue = this.activityValue
    )

/**
 * Copies a referral with the referee's name, status and clubId. status is not converted here.
 */
fun ReferralGoApiDto.asReferral(): DbReferral =
    DbReferral(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            refereeFirstName = this.refereeFirstName,
            refereeLastName = this.refereeLastName,
            status = this.status,
            clubId = this.clubId
    )

/**
 * Plain copy of a referral rule's title and description.
 */
fun ReferralRuleGoApiDto.asReferralsRule(): DbReferralsRule =
    DbReferralsRule(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            title = this.title,
            description = this.description
    )

/**
 * Plain copy of a referral prize, including its photoUrl.
 */
fun ReferralPrizeGoApiDto.asReferralsPrize(): DbReferralsPrize =
    DbReferralsPrize(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            name = this.name,
            description = this.description,
            photoUrl = this.photoUrl
    )

/**
 * Keeps only points from the element; no other field of the response is mapped.
 */
fun PerfectScoreElementGoApiDto.asPerfectScore(): DbPerfectScore =
    DbPerfectScore(
            points = this.points
    )

/**
 * Converts type through PerfectScoreLevelType.valueOf. If that type is a Kotlin enum, the string
 * must match a constant name exactly, including case, otherwise IllegalArgumentException is thrown
 * and the whole level fails to map. The points and the promotion and demotion dates are copied
 * unchanged.
 */
fun PerfectScoreLevelGoApiDto.asPerfectScoreLevel(): DbPerfectScoreLevel =
    DbPerfectScoreLevel(
            id = this.id,
            type = PerfectScoreLevelType.valueOf(this.type),
            points = this.points,
            demotionDate = this.demotionDate,
            promotionDate = this.promotionDate,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted
    )

/**
 * Builds a leaderboard entry with name, photo, points and the server-given position. It produces
 * no Db row, and no id or timestamp is kept.
 */
fun PerfectScoreLeaderboardElementGoApiDto.asPerfectScoreRankedUser(): PerfectScoreRankedUser =
    PerfectScoreRankedUser(
            firstName = this.firstName,
            lastName = this.lastName,
            photoUrl = this.photoUrl,
            points = this.points,
            position = this.position
    )

/**
 * instructorId becomes trainerId, tying the skill to DbTrainer. categoryId and levelId are copied
 * unchanged.
 */
fun PersonalTrainingInstructorSkillGoApiDto.asPtTrainerSkill(): DbTrainerSkill =
    DbTrainerSkill(
            id = this.id,
            categoryId = this.categoryId,
            companyId = this.companyId,
            trainerId = this.instructorId,
            isDeleted = this.isDeleted,
            levelId = this.levelId,
            timestamp = this.timestamp
    )

/**
 * Two channel flags lose the Channel part of their names: isSmsNotificationsChannelActive becomes
 * isSmsNotificationsActive, and isEmailNotificationsChannelActive becomes
 * isEmailNotificationsActive. The push flag keeps it. minutesBeforeClassReminderConfiguration is
 * copied without conversion.
 */
fun AccountNotificationsSettingsGoApiDto.asAccountNotificationsSettings(): DbAccountNotificationsSettings =
    DbAccountNotificationsSettings(
            id = this.id,
            isClubNotificationsActive = this.isClubNotificationsActive,
            isBookingsNotificationsActive = this.isBookingsNotificationsActive,
            isClubGamesAndGoalsNotificationsActive = this.isClubGamesAndGoalsNotificationsActive,
            isDealsAndOffersNotificationsActive = this.isDealsAndOffersNotificationsActive,
            isSmsNotificationsActive = this.isSmsNotificationsChannelActive,
            isEmailNotificationsActive = this.isEmailNotificationsChannelActive,
            isPushNotificationsChannelActive = this.isPushNotificationsChannelActive,
            isClassReminderActive = this.isClassReminderActive,
            minutesBeforeClassReminderConfiguration = this.minutesBeforeClassReminderConfiguration,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted
    )

/**
 * Only the three visibility flags are kept. The result has no id, timestamp or deletion flag.
 */
fun AccountPrivacySettingsGoApiDto.asAccountPrivacySettings(): AccountPrivacySettings =
    AccountPrivacySettings(
            showUserClassBookings = this.showUserClassBookings,
            showUserOnPerfectScoreLeaderboard = this.showUserOnPerfectScoreLeaderboard,
            showUserOnClubGamesLeaderboards = this.showUserOnClubGamesLeaderboards
    )

/**
 * featureName is converted through DynamicFeature.fromValue. Unlike asVerifyEmailAction, no !! is
 * applied, so whatever fromValue returns is passed straight into DbFeatureSetting.
 */
fun FeatureSettingGoApiDto.asDbFeatureSetting(): DbFeatureSetting =
    DbFeatureSetting(
            id = this.id,
            timestamp = this.timestamp,
            isAvailable = this.isAvailable,
            featureName = DynamicFeature.fromValue(this.featureName),
            companyId = this.companyId
    )

/**
 * Copies the remote account link, including isSelected and remoteId, under its companyId and
 * homeClubId.
 */
fun RemoteAccountGoApiDto.asRemoteAccount(): DbRemoteAccount =
    DbRemoteAccount(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            companyId = this.companyId,
            homeClubId = this.homeClubId,
            isSelected = this.isSelected,
            remoteId = this.remoteId
    )

/**
 * A null status becomes an empty string. The start, cancel and end dates are copied unchanged, and
 * paymentPlanId links the contract to rows from asRemotePaymentPlan.
 */
fun ContractGoApiDto.asRemoteAccountContract(): DbRemoteAccountContract =
    DbRemoteAccountContract(
            id = this.id,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted,
            status = this.status ?: "",
            startDate = this.startDate,
            cancelDate = this.cancelDate,
            endDate = this.endDate,
            companyId = this.companyId,
            paymentPlanId = this.paymentPlanId,
            remoteAccountId = this.remoteAccountId
    )

/**
 * The nested priceGross is flattened into two columns, value and currencyIso. The commitment
 * period and the payment interval are each kept as separate month and day counts.
 */
fun PaymentPlanGoApiDto.asRemotePaymentPlan(): DbPaymentPlan =
    DbPaymentPlan(
            id = this.id,
            companyId = this.companyId,
            name = this.name,
            value = this.priceGross.value,
            currencyIso = this.priceGross.currencyIso,
            commitmentPeriodMonths = this.commitmentPeriodMonths,
            commitmentPeriodDays = this.commitmentPeriodDays,
            paymentIntervalMonths = this.paymentIntervalMonths,
            paymentIntervalDays = this.paymentIntervalDays,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted
    )

/**
 * Both money fields are flattened: amountGross into amountGross and amountCurrencyIso, and toPay
 * into toPayValue and toPayCurrencyIso. Their currencies are not compared. type is converted
 * through ContractChargeType.fromValue.
 */
fun ContractChargeGoApiDto.asContractCharge(): DbContractCharge =
    DbContractCharge(
            id = this.id,
            dueDate = this.dueDate,
            amountGross = this.amountGross.value,
            amountCurrencyIso = this.amountGross.currencyIso,
            toPayValue = this.toPay.value,
            toPayCurrencyIso = this.toPay.currencyIso,
            description = this.description,
            type = ContractChargeType.fromValue(this.type),
            contractId = this.contractId,
            accountId = this.accountId,
            companyId = this.companyId,
            remoteAccountId = this.remoteAccountId,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted
    )

/**
 * Returns PaymentStatus.valueOf for the raw string. If PaymentStatus is a Kotlin enum, any value
 * that is not an exact constant name throws IllegalArgumentException.
 */
fun PaymentStatusGoApiDto.asPaymentStatus(): PaymentStatus =
    PaymentStatus.valueOf(this.paymentStatus)

/**
 * paymentLink becomes url, and paymentId is kept alongside so the caller can refer to the
 * generated payment.
 */
fun GeneratePaymentLinkGoApiResult.asGeneratePaymentLinkResult(): GeneratePaymentLinkResponse =
    GeneratePaymentLinkResponse(
            url = this.paymentLink,
            paymentId = this.paymentId
    )

/**
 * Wraps streamingLink as the url of a StreamingLink.
 */
fun GenerateStreamingLinkGoApiDto.asStreamingLink(): StreamingLink =
    StreamingLink(
            url = this.streamingLink
    )

/**
 * Renames count to peopleInClub for the given clubId.
 */
fun ClubWhoIsInCountGoApiDto.asWhoIsInClubCount(): PeopleInClubCount =
    PeopleInClubCount(
            clubId = this.clubId,
            peopleInClub = this.count
    )

/**
 * isStandBy is renamed to isStandby, telling the caller whether the new booking was placed on the
 * standby list. classBookingId identifies the booking.
 */
fun BookClassGoApiResult.asBookClassesResponse(): BookClassesResponse =
    BookClassesResponse(
            classBookingId = this.classBookingId,
            isStandby = this.isStandBy
    )

/**
 * Copies a club's limit value as received.
 */
fun ClubLimitGoApiDto.asClubLimit(): DbClubLimit =
    DbClubLimit(
            id = this.id,
            clubId = this.clubId,
            companyId = this.companyId,
            limit = this.limit,
            timestamp = this.timestamp,
            isDeleted = this.isDeleted
    )

/**
 * Returns only the goalId of the created goal.
 */
fun CreateGoalGoApiResult.asCreateGoalResponse(): CreateGoalResponse =
    CreateGoalResponse(
            goalId = this.goalId
    )

/**
 * Returns only the goalId of the ended goal.
 */
fun EndGoalGoApiResult.asEndGoalResponse(): EndGoalResponse =
    EndGoalResponse(
            goalId = this.goalId
    )

/**
 * Passes facilityBookingLink positionally as the first constructor argument.
 */
fun FacilityBookingLinkGoApiDto.asFacilityBookingLink(): FacilityBookingLink =
    FacilityBookingLink(this.facilityBookingLink)

/**
 * isRead is not taken from the response; every notification built here starts with isRead set to
 * false. The remaining fields are copied from the server.
 */
fun PushNotificationGoApiDto.asNotification(): DbPushNotification =
    DbPushNotification(
            id = this.id,
            companyId = this.companyId,
            content = this.content,
            sentDate = this.sentDate,
            subject = this.subject,
            isDeleted = this.isDeleted,
            timestamp = this.timestamp,
            isRead = false
    )

/**
 * Passes contractFreezeLink positionally into ContractFreezeLink.
 */
fun GenerateContractFreezeLinkGoApiDto.asContractFreezeResponse(): ContractFreezeLink =
    ContractFreezeLink(this.contractFreezeLink)

/**
 * A favourite club is stored by clubId only, with its deletion flag and timestamp and without an
 * id of its own.
 */
fun FavouriteClubGoApiDto.asFavouriteClub(): DbFavouriteClub =
    DbFavouriteClub(
            clubId = this.clubId,
            isDeleted = this.isDeleted,
            timestamp = this.timestamp
    )

/**
 * instructorId becomes trainerId so the favourite matches DbTrainer ids.
 */
fun FavouriteInstructorGoApiDto.asFavouriteTrainer(): DbFavouriteTrainer =
    DbFavouriteTrainer(
            trainerId = this.instructorId,
            isDeleted = this.isDeleted,
            timestamp = this.timestamp
    )

/**
 * A favourite class type is stored by classTypeId, with its deletion flag and timestamp.
 */
fun FavouriteClassesTypeGoApiDto.asFavouriteClassType(): DbFavouriteClassType =
    DbFavouriteClassType(
            classTypeId = this.classTypeId,
            isDeleted = this.isDeleted,
            timestamp = this.timestamp
    )

/**
 * Passes familyBookingLink positionally into FamilyBookingLink.
 */
fun GenerateFamilyBookingGoApiDto.asFamilyBookingLink(): FamilyBookingLink =
    FamilyBookingLink(this.familyBookingLink)


/**
 * Passes createContractLink positionally into CreateContractLink.
 */
fun GenerateCreateContractLinkGoApiDto.asCreateContractResponse(): CreateContractLink =
    CreateContractLink(this.createContractLink)

/**
 * duration goes through the util toMinutes conversion before it is stored. asPersonalTraining uses
 * the same conversion, so both hold durations in the same unit.
 */
fun PersonalTrainingTypeGoApiDto.asPersonalTrainingType(): DbPersonalTrainingType =
    DbPersonalTrainingType(
            id = this.id,
            productId = this.productId,
            companyId = this.companyId,
            duration = this.duration.toMinutes(),
            name = this.name,
            isDeleted = this.isDeleted,
            timestamp = this.timestamp
    )

/**
 * Builds a plain PersonalTraining with no id, timestamp or deletion flag. personalTrainingType is
 * stored as personalTrainingTypeId, and instructorId as trainerId. The duration is converted with
 * the same toMinutes call as asPersonalTrainingType.
 */
fun PersonalTrainingGoApiDto.asPersonalTraining(): PersonalTraining =
    PersonalTraining(
            clubId = this.clubId,
            trainerId = this.instructorId,
            personalTrainingTypeId = this.personalTrainingType,
            startDate = this.startDate,
            durationInMinutes = this.duration.toMinutes()
    )

/**
 * instructorId becomes trainerId. isCanceled, isCompleted and isDeleted are three separate flags
 * copied as received. startDate and endDate come from the server, not from the training type's
 * duration.
 */
fun PersonalTrainingBookingGoApiDto.asPersonalTrainingBooking(): DbPersonalTrainingBooking =
    DbPersonalTrainingBooking(
            id = this.id,
            clubId = this.clubId,
            companyId = this.companyId,
            startDate = this.startDate,
            trainerId = this.instructorId,
            name = this.name,
            isCanceled = this.isCanceled,
            isCompleted = this.isCompleted,
            isDeleted = this.isDeleted,
            personalTrainingTypeId = this.personalTrainingTypeId,
            remoteAccountId = this.remoteAccountId,
            endDate = this.endDate,
            timestamp = this.timestamp
    )

/**
 * Passes personalTrainingBookingId positionally as the only constructor argument.
 */
fun BookPersonalTrainingGoApiResult.asBookPersonalTrainingResponse(): BookPersonalTrainingResponse =
    BookPersonalTrainingResponse(
            this.personalTrainingBookingId
    )

/**
 * Passes the canceled personalTrainingBookingId positionally as the only constructor argument.
 */
fun CancelPersonalTrainingGoApiResult.asCancelPersonalTrainingResponse(): CancelPersonalTrainingResponse =
    CancelPersonalTrainingResponse(
            this.personalTrainingBookingId
    )
