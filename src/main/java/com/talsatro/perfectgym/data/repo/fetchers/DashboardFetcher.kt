/*
 * Builds the dashboard loader, which takes company data and starts twenty-seven fetchers. It zips
 * their emissions into one array and passes it to mapFetchResult, whose block maps array slots to
 * named AllData fields. It covers more than the company fetcher: bookings, participants, ratings,
 * tags, visits, clubs, companies, feature settings, scores, notifications and referrals. It uses
 * mapFetchResult instead of mapFetchCompanyDataResult.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.*
import com.talsatro.perfectgym.data.repo.CompanyDataI
import com.talsatro.perfectgym.data.repo.fetchers.utils.*
import com.talsatro.perfectgym.data.repo.mapFetchResult
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * Has the same shape as companyDataFetcher. Several factories appear in both, such as classes,
 * contacts and trainers, but each invocation here calls them again with the captured api and db.
 */
fun dashboardFetcher(api: PerfectGymApi,
                     db: PerfectGymDb): (CompanyDataI) -> Observable<FetchDataResult<AllData>> {
    // The combined result waits for the slowest of the twenty-seven sources, and an error from any
    // one of them fails the whole stream. The position of each call in this list fixes the index
    // the block below reads.
    return { companyData ->
        Observable.zip(listOf(classesBookings(api, db).invoke(companyData),
                classes(api, db).invoke(companyData),
                classesParticipants(api, db).invoke(companyData),
                classesRatings(api, db).invoke(companyData),
                classesTags(api, db).invoke(companyData),
                classesTypes(api, db).invoke(companyData),
                classesTypesRatingSummaries(api, db).invoke(companyData),
                classesTypeTags(api, db).invoke(companyData),
                classesVisits(api, db).invoke(companyData),
                clubs(api, db).invoke(companyData),
                clubsPhotos(api, db).invoke(companyData),
                clubUrls(api, db).invoke(companyData),
                companies(api, db).invoke(companyData),
                contacts(api, db).invoke(companyData),
                equipment(api, db).invoke(companyData),
                featureSettings(api, db).invoke(companyData),
                openingHours(api, db).invoke(companyData),
                openingHoursExceptions(api, db).invoke(companyData),
                perfectScores(api, db).invoke(companyData),
                perfectScoreLevels(api, db).invoke(companyData),
                personalTrainingBookings(api, db).invoke(companyData),
                pushNotifications(api, db).invoke(companyData),
                referrals(api, db).invoke(companyData),
                referralsPrizes(api, db).invoke(companyData),
                referralsRules(api, db).invoke(companyData),
                trainers(api, db).invoke(companyData),
                trainersClubs(api, db).invoke(companyData))) { data ->
            mapFetchResult(data) {
                // The named arguments do not follow the list order, so each field must be matched
                // to its slot by counting. For example, companies is it[12] because companies is
                // the thirteenth source, and classBookings is it[0]. Inserting a source before
                // clubs would move clubs from it[9] to it[10] and shift every later slot. The
                // unchecked casts would not catch such a shift here.
                AllData(
                        companies = it[12] as List<DbCompany>,
                        clubs = it[9] as List<DbClub>,
                        urls = it[11] as List<DbUrl>,
                        clubsPhotos = it[10] as List<DbClubPhoto>,
                        contacts = it[13] as List<DbContact>,
                        openingHours = it[16] as List<DbOpeningHours>,
                        openingHoursExceptions = it[17] as List<DbOpeningHoursExceptions>,
                        featureSettings = it[15] as List<DbFeatureSetting>,
                        perfectScores = it[18] as List<DbPerfectScore>,
                        perfectScoreLevels = it[19] as List<DbPerfectScoreLevel>,
                        notifications = it[21] as List<DbPushNotification>,
                        referrals = it[22] as List<DbReferral>,
                        referralsRules = it[24] as List<DbReferralsRule>,
                        referralsPrizes = it[23] as List<DbReferralsPrize>,
                        equipment = it[14] as List<DbEquipment>,
                        trainers = it[25] as List<DbTrainer>,
                        trainersClubs = it[26] as List<DbTrainerClub>,
                        classes = it[1] as List<DbClasses>,
                        classesTypes = it[5] as List<DbClassesType>,
                        classesParticipants = it[2] as List<DbClassesParticipant>,
                        classesRatings = it[3] as List<DbClassesRating>,
                        classesTags = it[4] as List<DbClassesTag>,
                        classesTypesTags = it[7] as List<DbClassesTypeTag>,
                        classesVisits = it[8] as List<DbClassesVisit>,
                        classesTypesRatingSummaries = it[6] as List<DbClassesTypesRatingSummary>,
                        classBookings = it[0] as List<DbClassBooking>)
            }
        }
    }
}
