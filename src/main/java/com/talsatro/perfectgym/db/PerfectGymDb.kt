package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.CompanyData
import com.talsatro.perfectgym.data.CompanyTimestamps
import com.talsatro.perfectgym.data.MembershipData
import com.talsatro.perfectgym.data.NoMembershipData
import com.talsatro.perfectgym.data.Timestamps

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Stores every table that MembershipData carries. Success means all of them were written.
 */
fun PerfectGymDb.saveMembershipData(data: MembershipData): Completable {
    // mergeArray subscribes to all saves together and completes only when each one completes. The
    // order of the list gives no write order between tables. The first error ends the merge and
    // disposes the remaining saves, and writes already finished stay in place.
    return Completable.mergeArray(
            saveDbAccountProducts(data.accountProducts),
            saveDbChallenges(data.challenges),
            saveDbChallengesAttendances(data.challengesAttendances),
            saveDbChallengesJoins(data.challengesJoins),
            saveDbChallengesParticipants(data.challengesParticipants),
            saveDbChallengesProgresses(data.challengesProgresses),
            saveDbChallengesTrackingServices(data.challengesTracingServices),
            saveDbClassBookings(data.classBookings),
            saveDbClassesParticipants(data.classesParticipants),
            saveDbClassesRatings(data.classesRatings),
            saveDbClassesVisits(data.classesVisits),
            saveDbCompetitions(data.competitions),
            saveDbCompetitionsAttendances(data.competitionsAttendances),
            saveDbCompetitionsJoins(data.competitionsJoins),
            saveDbCompetitionsParticipants(data.competitionsParticipants),
            saveDbCompetitionsProgresses(data.competitionsProgresses),
            saveDbCompetitionsTrackingServices(data.competitionsTrackingServices),
            saveDbContractCharges(data.contractCharges),
            saveDbFavouriteClasses(data.favouriteClasses),
            saveDbFavouriteClubs(data.favouriteClubs),
            saveDbFavouriteTrainers(data.favouriteTrainers),
            saveDbFeatureSettings(data.featureSettings),
            saveDbRemotePaymentPlans(data.paymentPlans),
            saveDbPerfectScores(data.perfectScores),
            saveDbPerfectScoreLevels(data.perfectScoreLevels),
            saveDbPersonalTrainingBookings(data.personalTrainingBookings),
            saveDbProducts(data.products),
            saveDbProductsClubs(data.productsClubs),
            saveDbProductsCategories(data.productCategories),
            saveDbProductProductCategories(data.productProductCategories),
            saveDbPushNotifications(data.pushNotifications),
            saveDbReferrals(data.referrals),
            saveDbReferralsPrizes(data.referralsPrizes),
            saveDbReferralsRules(data.referralsRules),
            saveDbRemoteAccountContracts(data.remoteAccountContracts)
    )
}

/**
 * Stores the tables that NoMembershipData carries.
 */
fun PerfectGymDb.saveNoMembershipData(data: NoMembershipData): Completable {
    // Same merge rules as saveMembershipData: no order between tables, and a failure stops the
    // rest without undoing finished writes.
    return Completable.mergeArray(
            saveDbActivitiesConfigurations(data.activitiesConfigurations),
            saveDbChallengesTrackingServices(data.challengesTrackingServices),
            saveDbClassesTags(data.classesTags),
            saveDbClassesTypesRatingSummaries(data.classesTypesRatingSummaries),
            saveDbClassesTypesTags(data.classesTypesTags),
            saveDbClubs(data.clubs),
            saveDbCompanies(data.companies),
            saveDbGoals(data.goals),
            saveDbGoalsProgresses(data.goalsProgresses),
            saveDbRemoteAccounts(data.remoteAccounts),
            saveDbTimelineActivities(data.timelineActivities),
            saveDbTimelineActivitiesStats(data.timelineActivitiesStats),
            saveDbTrackingServices(data.trackingServices),
            saveDbTrackingServicesActivities(data.trackingServicesActivities),
            saveDbTrackingServicesConnections(data.trackingServicesConnections)
    )
}

/**
 * Stores the tables that CompanyData carries. These are the same tables whose timestamps
 * loadCompanyTimestamps reads.
 */
fun PerfectGymDb.saveCompanyData(data: CompanyData): Completable {
    // Same merge rules as saveMembershipData. Each save is independent and runs without a fixed
    // order.
    return Completable.mergeArray(
            saveDbClasses(data.classes),
            saveDbClassesTypes(data.classesTypes),
            saveDbClubsLimits(data.clubLimits),
            saveDbClubsPhotos(data.clubsPhotos),
            saveDbContacts(data.contacts),
            saveDbEquipment(data.equipment),
            saveDbOpeningHours(data.openingHours),
            saveDbOpeningHoursExceptions(data.openingHoursExceptions),
            saveDbPersonalTrainingTypes(data.personalTrainingTypes),
            saveDbTrainers(data.trainers),
            saveDbTrainersClubs(data.trainersClubs),
            saveDbTrainersSkills(data.trainersSkills),
            saveDbUrls(data.urls)
    )
}

/**
 * Stores every table of AllData at once, covering the tables of the three narrower save functions
 * together with accounts and account notification settings.
 */
fun PerfectGymDb.saveAll(data: AllData): Completable {
    // One flat merge of every save, with the same rules as the smaller save functions. A single
    // failing table fails the whole Completable, while other tables may already be stored.
    return Completable.mergeArray(
        saveDbAccounts(data.accounts),
        saveDbAccountNotificationsSettings(data.accountNotificationsSettings),
        saveDbAccountProducts(data.accountProducts),
        saveDbActivitiesConfigurations(data.activitiesConfigurations),
        saveDbClassBookings(data.classBookings),
        saveDbChallenges(data.challenges),
        saveDbChallengesAttendances(data.challengesAttendances),
        saveDbChallengesJoins(data.challengesJoins),
        saveDbChallengesTrackingServices(data.challengesTrackingServices),
        saveDbChallengesParticipants(data.challengesParticipants),
        saveDbChallengesProgresses(data.challengesProgresses),
        saveDbChallengesTrackingServices(data.challengesTrackingServices),
        saveDbClubs(data.clubs),
        saveDbClubsLimits(data.clubLimits),
        saveDbClubsPhotos(data.clubsPhotos),
        saveDbCompetitions(data.competitions),
        saveDbCompetitionsAttendances(data.competitionsAttendances),
        saveDbCompetitionsJoins(data.competitionsJoins),
        saveDbCompetitionsParticipants(data.competitionsParticipants),
        saveDbCompetitionsProgresses(data.competitionsProgresses),
        saveDbCompetitionsTrackingServices(data.competitionsTrackingServices),
        saveDbContacts(data.contacts),
        saveDbEquipment(data.equipment),
        saveDbFavouriteClasses(data.favouriteClasses),
        saveDbFavouriteClubs(data.favouriteClubs),
        saveDbFavouriteTrainers(data.favouriteTrainers),
        saveDbFeatureSettings(data.featureSettings),
        saveDbGoals(data.goals),
        saveDbGoalsProgresses(data.goalsProgresses),
        saveDbClasses(data.classes),
        saveDbClassesParticipants(data.classesParticipants),
        saveDbClassesRatings(data.classesRatings),
        saveDbClassesTags(data.classesTags),
        saveDbClassesTypes(data.classesTypes),
        saveDbClassesTypesRatingSummaries(data.classesTypesRatingSummaries),
        saveDbClassesTypesTags(data.classesTypesTags),
        saveDbClassesVisits(data.classesVisits),
        saveDbCompanies(data.companies),
        saveDbContractCharges(data.contractCharges),
        saveDbOpeningHours(data.openingHours),
        saveDbOpeningHoursExceptions(data.openingHoursExceptions),
        saveDbPerfectScores(data.perfectScores),
        saveDbPerfectScoreLevels(data.perfectScoreLevels),
        saveDbPersonalTrainingBookings(data.personalTrainingBookings),
        saveDbPushNotifications(data.notifications),
        saveDbProducts(data.products),
        saveDbProductsClubs(data.productsClubs),
        saveDbProductsCategories(data.productsCategories),
        saveDbProductProductCategories(data.productProductCategories),
        saveDbReferrals(data.referrals),
        saveDbReferralsPrizes(data.referralsPrizes),
        saveDbReferralsRules(data.referralsRules),
        saveDbRemoteAccounts(data.remoteAccounts),
        saveDbRemoteAccountContracts(data.contracts),
        saveDbRemotePaymentPlans(data.paymentPlans),
        saveDbTimelineActivities(data.timelineActivities),
        saveDbTimelineActivitiesStats(data.timelineActivitiesStats),
        saveDbTrainers(data.trainers),
        saveDbTrainersClubs(data.trainersClubs),
        saveDbTrainersSkills(data.trainersSkills),
        saveDbTrackingServices(data.trackingServices),
        saveDbTrackingServicesActivities(data.trackingServicesActivities),
        saveDbTrackingServicesConnections(data.trackingServicesConnections),
        saveDbUrls(data.urls)
    )
}

/**
 * Reads the newest stored timestamp of each table in one Single, for tables not scoped to a
 * company.
 */
fun PerfectGymDb.loadTimestamps(): Single<Timestamps> {
    // Single.zip over a list emits the results as an array in the same order as the sources, which
    // toTimestamps relies on. If any loader errors, the whole Single errors and no Timestamps is
    // built.
    return Single.zip(listOf(
            loadDbAccountsMaxTimestamp(),
            loadDbAccountNotificationsSettingsMaxTimestamp(),
            loadDbAccountProductsMaxTimestamp(),
            loadDbActivitiesConfigurationsMaxTimestamp(),
            loadDbClassBookingsMaxTimestamp(),
            loadDbChallengesMaxTimestamp(),
            loadDbChallengesAttendancesMaxTimestamp(),
            loadDbChallengesJoinsMaxTimestamp(),
            loadDbChallengesParticipantsMaxTimestamp(),
            loadDbChallengesProgressesMaxTimestamp(),
            loadDbChallengesTrackingServicesMaxTimestamp(),
            loadDbClassesParticipantsMaxTimestamp(),
            loadDbClassesRatingMaxTimestamp(),
            loadDbClassesTagMaxTimestamp(),
            loadDbClassesTypeTagMaxTimestamp(),
            loadDbClassesTypesRatingSummariesMaxTimestamp(),
            loadDbClassesVisitsMaxTimestamp(),
            loadDbClubsMaxTimestamp(),
            loadDbCompaniesMaxTimestamp(),
            loadDbCompetitionsMaxTimestamp(),
            loadDbCompetitionsAttendancesMaxTimestamp(),
            loadDbCompetitionsJoinsMaxTimestamp(),
            loadDbCompetitionsParticipantsMaxTimestamp(),
            loadDbCompetitionsProgressesMaxTimestamp(),
            loadDbCompetitionsTrackingServicesMaxTimestamp(),
            loadDbContractChargesMaxTimestamp(),
            loadDbFavouriteClassesMaxTimestamp(),
            loadDbFavouriteClubsMaxTimestamp(),
            loadDbFavouriteTrainersMaxTimestamp(),
            loadDbFeatureSettingsMaxTimestamp(),
            loadDbGoalsMaxTimestamp(),
            loadDbGoalsProgressesMaxTimestamp(),
            loadDbPushNotificationsMaxTimestamp(),
            loadDbPerfectScoreLevelsMaxTimestamp(),
            loadDbPersonalTrainingBookingsMaxTimestamp(),
            loadDbProductsMaxTimestamp(),
            loadDbProductsClubsMaxTimestamp(),
            loadDbProductsCategoriesMaxTimestamp(),
            loadDbProductProductCategoriesMaxTimestamp(),
            loadDbReferralsMaxTimestamp(),
            loadDbReferralsPrizesMaxTimestamp(),
            loadDbReferralsRulesMaxTimestamp(),
            loadDbRemoteAccountsMaxTimestamp(),
            loadDbRemoteAccountContractsMaxTimestamp(),
            loadDbPaymentPlansMaxTimestamp(),
            loadDbTimelineActivitiesMaxTimestamp(),
            loadDbTimelineActivitiesStatsMaxTimestamp(),
            loadDbTrackingServicesMaxTimestamp(),
            loadDbTrackingServicesActivitiesMaxTimestamp(),
            loadDbTrackingServicesConnectionsMaxTimestamp()
    )) { it.map { it.toString().toLong() }.toTimestamps() }
}

/**
 * Turns the zipped results of loadTimestamps into Timestamps by position. Index i must be the
 * timestamp from the i-th loader there.
 */
fun List<Long>.toTimestamps(): Timestamps {
    // A length mismatch throws here, inside the zip function, so the Single from loadTimestamps
    // fails instead of emitting Timestamps with shifted fields.
    require(size == 50) {
        "timestamps list must have 50 elements and has $size"
    }
    // Each argument is taken only by index. Adding or removing a loader in loadTimestamps means
    // updating this size check and every later position.
    return Timestamps(
        this[0],
        this[1],
        this[2],
        this[3],
        this[4],
        this[5],
        this[6],
        this[7],
        this[8],
        this[9],
        this[10],
        this[11],
        this[12],
        this[13],
        this[14],
        this[15],
        this[16],
        this[17],
        this[18],
        this[19],
        this[20],
        this[21],
        this[22],
        this[23],
        this[24],
        this[25],
        this[26],
        this[27],
        this[28],
        this[29],
        this[30],
        this[31],
        this[32],
        this[33],
        this[34],
        this[35],
        this[36],
        this[37],
        this[38],
        this[39],
        this[40],
        this[41],
        this[42],
        this[43],
        this[44],
        this[45],
        this[46],
        this[47],
        this[48],
        this[49]
    )
}

/**
 * The same as loadTimestamps, but every max timestamp is limited to the given companyId.
 */
fun PerfectGymDb.loadCompanyTimestamps(companyId: Long): Single<CompanyTimestamps> {
    // Results keep the order of this list, and toCompanyTimestamps maps them by that index. Keep
    // the two in step when adding or moving a loader.
    return Single.zip(listOf(
            loadDbClassesMaxTimestamp(companyId),
            loadDbClassesTypesMaxTimestamp(companyId),
            loadDbClubsPhotosMaxTimestamp(companyId),
            loadDbClubLimitsMaxTimestamp(companyId),
            loadDbContactsMaxTimestamp(companyId),
            loadDbEquipmentMaxTimestamp(companyId),
            loadDbOpeningHoursMaxTimestamp(companyId),
            loadDbOpeningHoursExceptionsMaxTimestamp(companyId),
            loadDbPersonalTrainingTypesMaxTimestamp(companyId),
            loadDbTrainersMaxTimestamp(companyId),
            loadDbTrainersClubsMaxTimestamp(companyId),
            loadDbTrainersSkillsMaxTimestamp(companyId),
            loadDbUrlsMaxTimestamp(companyId)
    )) { list -> list.map { it.toString().toLong() }.toCompanyTimestamps() }
}

/**
 * Positions follow the order of loadCompanyTimestamps, not the order of the CompanyTimestamps
 * fields. That list loads club photos at index 2 and club limits at index 3, so index 3 is passed
 * before index 2 here. Any reorder on either side must be mirrored in the other, because every
 * value is a Long and a misplaced one still compiles.
 */
fun List<Long>.toCompanyTimestamps(): CompanyTimestamps {
    // Guards the positional mapping below. A list of any other length fails with
    // IllegalArgumentException instead of shifting or dropping values.
    require(size == 13) { "timestamps list must have 13 elements" }
    // Arguments are positional. Each index must match the loader at the same place in
    // loadCompanyTimestamps.
    return CompanyTimestamps(
            this[0],
            this[1],
            this[3],
            this[2],
            this[4],
            this[5],
            this[6],
            this[7],
            this[8],
            this[9],
            this[10],
            this[11],
            this[12]
    )
}
