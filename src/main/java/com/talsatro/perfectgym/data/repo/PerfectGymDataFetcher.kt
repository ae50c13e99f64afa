/*
 * Implements DataFetcher by pairing each fetcher function with the input bundle the caller passes,
 * inside a FetchOutput. Fetchers are lambdas that take an input interface as receiver. Because
 * CompanyDataI extends RemoteAccountI, which extends TokenI, a bundle lower in that chain can
 * drive a fetcher written for a wider interface. Fetches that fill several tables zip their
 * sources. Single-table fetches are lifted to AllData by toAllData. Booking and cancelling
 * fetchers get only the API, so they never write to the database.
 */
package com.talsatro.perfectgym.data.repo

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.ClassBookingInfo
import com.talsatro.perfectgym.data.CompanyData
import com.talsatro.perfectgym.data.DbGoal
import com.talsatro.perfectgym.data.DbGoalProgress
import com.talsatro.perfectgym.data.DbPerfectScore
import com.talsatro.perfectgym.data.DbPerfectScoreLevel
import com.talsatro.perfectgym.data.MembershipData
import com.talsatro.perfectgym.data.NoMembershipData
import com.talsatro.perfectgym.data.PeopleInClubCount
import com.talsatro.perfectgym.data.repo.fetchers.accountSettingsFetcher
import com.talsatro.perfectgym.data.repo.fetchers.activitiesFetcher
import com.talsatro.perfectgym.data.repo.fetchers.bookClass
import com.talsatro.perfectgym.data.repo.fetchers.bookPersonalTraining
import com.talsatro.perfectgym.data.repo.fetchers.bookingFetcher
import com.talsatro.perfectgym.data.repo.fetchers.cancelPersonalTraining
import com.talsatro.perfectgym.data.repo.fetchers.classesFetcher
import com.talsatro.perfectgym.data.repo.fetchers.classesRatingsFetcher
import com.talsatro.perfectgym.data.repo.fetchers.clubsFetcher
import com.talsatro.perfectgym.data.repo.fetchers.companyDataFetcher
import com.talsatro.perfectgym.data.repo.fetchers.dashboardFetcher
import com.talsatro.perfectgym.data.repo.fetchers.loginDataFetcher
import com.talsatro.perfectgym.data.repo.fetchers.membershipDataFetcher
import com.talsatro.perfectgym.data.repo.fetchers.noMembershipFetcher
import com.talsatro.perfectgym.data.repo.fetchers.productsFetcher
import com.talsatro.perfectgym.data.repo.fetchers.referralsFetcher
import com.talsatro.perfectgym.data.repo.fetchers.remoteAccountDetailsFetcher
import com.talsatro.perfectgym.data.repo.fetchers.trackingServicesFetcher
import com.talsatro.perfectgym.data.repo.fetchers.trainersFetcher
import com.talsatro.perfectgym.data.repo.fetchers.unbookClass
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesParticipants
import com.talsatro.perfectgym.data.repo.fetchers.utils.goals
import com.talsatro.perfectgym.data.repo.fetchers.utils.goalsProgress
import com.talsatro.perfectgym.data.repo.fetchers.utils.perfectScoreLevels
import com.talsatro.perfectgym.data.repo.fetchers.utils.perfectScores
import com.talsatro.perfectgym.data.repo.fetchers.utils.personalTrainingBookings
import com.talsatro.perfectgym.data.repo.fetchers.utils.pushNotifications
import com.talsatro.perfectgym.data.repo.fetchers.utils.remoteAccounts
import com.talsatro.perfectgym.data.repo.fetchers.whoIsInClubFetcher
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * The app's DataFetcher: every fetch reads the newest stored timestamp of its tables from db, asks
 * api for the rows changed since then, saves them and reports the result. The work is done by the
 * fetchers in fetchers/; this class only pairs each of them with its input streams.
 */
class PerfectGymDataFetcher(
        private val api: PerfectGymApi,
        private val db: PerfectGymDb
) : DataFetcher {

    /**
     * Company data keeps its own CompanyData result type instead of being folded into AllData.
     */
    override fun fetchCompanyData(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<CompanyData>> =
            FetchOutput(companyDataFetcher(api, db), companyData)

    /**
     * This is the only fetch that takes CompaniesI, which carries a list of company ids instead of
     * a single companyIdS.
     */
    override fun fetchClassesData(companies: CompaniesI): FetchOutputI<CompaniesI, FetchDataResult<AllData>> =
            FetchOutput(classesFetcher(api, db), companies)

    /**
     * Scores and levels are zipped like the other multi-table fetchers: index 0 scores, 1 levels.
     */
    override fun fetchPerfectScore(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>> =
            FetchOutput({
                // Here `this` is the CompanyDataI bundle. It can be passed to perfectScores
                // (TokenI receiver) and perfectScoreLevels (RemoteAccountI receiver) because both
                // are its supertypes. Observable.zip emits only once every source has emitted,
                // pairing their nth results, and gives the combiner an Object array, which is why
                // the elements are cast below. Judging by how toAllData calls it, mapFetchResult
                // hands its lambda the data in the same positions as the sources.
                Observable.zip(listOf(perfectScores(api, db)(this),
                        perfectScoreLevels(api, db)(this))) { data ->
                    mapFetchResult(data) {
                        // These casts check only that each element is a List, not its element
                        // type. If the source order in the zip changed, nothing would fail here;
                        // the error would show up later, when a row is read as the wrong class.
                        AllData(perfectScores = it[0] as List<DbPerfectScore>,
                                perfectScoreLevels = it[1] as List<DbPerfectScoreLevel>)
                    }
                }
            }, companyData)

    /**
     * The dashboard fetcher gets both api and db and already yields AllData, so it needs no
     * toAllData wrapping.
     */
    override fun fetchDashboardData(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>> =
            FetchOutput(dashboardFetcher(api, db), companyData)

    override fun fetchReferrals(remoteAccount: RemoteAccountI):
            FetchOutputI<RemoteAccountI, FetchDataResult<AllData>> =
            FetchOutput(referralsFetcher(api, db), remoteAccount)

    /**
     * whoIsInClubFetcher gets only the API, so the club counts are never stored, and the result is
     * a plain list rather than AllData.
     */
    override fun fetchWhoIsInClub(token: TokenI):
            FetchOutputI<TokenI, FetchDataResult<List<PeopleInClubCount>>> =
            FetchOutput(whoIsInClubFetcher(api), token)

    override fun fetchProductsData(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>> =
            FetchOutput(productsFetcher(api, db), companyData)

    override fun fetchTrainers(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>> =
            FetchOutput(trainersFetcher(api, db), companyData)

    /**
     * toAllData runs pushNotifications on the bundle and puts each result's data into
     * AllData.notifications. Every other AllData field keeps its default.
     */
    override fun fetchPushNotifications(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>> =
            FetchOutput(toAllData(pushNotifications(api, db)) { AllData(notifications = it) }, companyData)

    /**
     * This fetch needs a company id, while the no-membership variant below needs only the token.
     * The two also return different result types.
     */
    override fun fetchMembershipData(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<MembershipData>> =
            FetchOutput(membershipDataFetcher(api, db), companyData)

    override fun fetchNoMembershipData(token: TokenI):
            FetchOutputI<TokenI, FetchDataResult<NoMembershipData>> =
            FetchOutput(noMembershipFetcher(api, db), token)

    /**
     * Goals and their progress are zipped: index 0 goals, 1 progresses.
     */
    override fun fetchGoalsData(token: TokenI): FetchOutputI<TokenI, FetchDataResult<AllData>> =
            FetchOutput({
                // Both sources get the same TokenI bundle, so one trigger starts both, and the
                // AllData appears only after each has produced a result. If one source emits more
                // or fewer times per trigger than the other, zip's nth-with-nth pairing drifts and
                // combines results from different triggers.
                Observable.zip(listOf(goals(api, db)(this), goalsProgress(api, db)(this))) { data ->
                    mapFetchResult(data) {
                        // Index 0 must stay goals and index 1 progresses to match the source list;
                        // as with perfect scores, the casts would not catch a swap.
                        AllData(goals = it[0] as List<DbGoal>,
                                goalsProgresses = it[1] as List<DbGoalProgress>)
                    }
                }
            }, token)

    override fun fetchAccountSettingsData(token: TokenI): FetchOutputI<TokenI, FetchDataResult<AllData>> =
            FetchOutput(accountSettingsFetcher(api, db), token)

    /**
     * Login data is scoped to the remote account bundle, so it can run before any company id is
     * known.
     */
    override fun fetchLoginData(remoteAccount: RemoteAccountI):
            FetchOutputI<RemoteAccountI, FetchDataResult<AllData>> =
            FetchOutput(loginDataFetcher(api, db), remoteAccount)

    /**
     * This is a single-table fetch lifted by toAllData; only AllData.remoteAccounts is filled.
     */
    override fun fetchRemoteAccounts(remoteAccount: RemoteAccountI):
            FetchOutputI<RemoteAccountI, FetchDataResult<AllData>> =
            FetchOutput(toAllData(remoteAccounts(api, db)) { AllData(remoteAccounts = it) }, remoteAccount)

    override fun fetchRemoteAccountContracts(remoteAccount: RemoteAccountI):
            FetchOutputI<RemoteAccountI, FetchDataResult<AllData>> =
            FetchOutput(remoteAccountDetailsFetcher(api, db), remoteAccount)

    override fun fetchClubsData(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>> =
            FetchOutput(clubsFetcher(api, db), companyData)

    override fun fetchClassesRatings(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>> =
            FetchOutput(classesRatingsFetcher(api, db), companyData)

    override fun fetchTrackingServices(token: TokenI): FetchOutputI<TokenI, FetchDataResult<AllData>> =
            FetchOutput(trackingServicesFetcher(api, db), token)

    override fun fetchActivitiesData(token: TokenI): FetchOutputI<TokenI, FetchDataResult<AllData>> =
            FetchOutput(activitiesFetcher(api, db), token)

    /**
     * Like the remote accounts fetch, this fills only AllData.classesParticipants and leaves every
     * other field at its default.
     */
    override fun fetchClassesParticipants(remoteAccount: RemoteAccountI):
            FetchOutputI<RemoteAccountI, FetchDataResult<AllData>> =
            FetchOutput(toAllData(classesParticipants(api, db)) { AllData(classesParticipants = it) },
                    remoteAccount)

    /**
     * Although this takes a CompanyDataI bundle, the personal training bookings result lands only
     * in AllData.personalTrainingBookings.
     */
    override fun fetchPersonalTrainings(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>> =
            FetchOutput(toAllData(personalTrainingBookings(api, db)) { AllData(personalTrainingBookings = it) },
                    companyData)

    override fun fetchClassesBookingData(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>> =
            FetchOutput(bookingFetcher(api, db), companyData)

    /**
     * This fetcher and the three below it get only the API. Their results are a ClassBookingInfo
     * or a booking id, and the booked or cancelled state reaches the database only through a later
     * read fetch.
     */
    override fun bookClasses(booking: BookClassI):
            FetchOutputI<BookClassI, FetchDataResult<ClassBookingInfo>> =
            FetchOutput(bookClass(api), booking)

    override fun unbookClasses(cancelling: CancelClassI):
            FetchOutputI<CancelClassI, FetchDataResult<ClassBookingInfo>> =
            FetchOutput(unbookClass(api), cancelling)

    override fun cancelPersonalTrainingBooking(cancelling: CancelPtI):
            FetchOutputI<CancelPtI, FetchDataResult<Long>> =
            FetchOutput(cancelPersonalTraining(api), cancelling)

    override fun bookPersonalTraining(booking: BookPtI): FetchOutputI<BookPtI, FetchDataResult<Long>> =
            FetchOutput(bookPersonalTraining(api), booking)
}

/**
 * Turns a one-table fetcher into an AllData fetcher; a failure stays a failure.
 */
private fun <I, T> toAllData(
        fetcher: I.() -> Observable<FetchDataResult<T>>,
        toAllData: (T) -> AllData
): (I) -> Observable<FetchDataResult<AllData>> = { input ->
    fetcher(input).map { result ->
        @Suppress("UNCHECKED_CAST")
        mapFetchResult(arrayOf(result)) { toAllData(it[0] as T) }
    }
}
