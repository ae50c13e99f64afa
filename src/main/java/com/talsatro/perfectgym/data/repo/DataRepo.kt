/*
 * Each fetch is a method taking loose Observables: a token stream of Optional<String> and a
 * trigger, plus, depending on scope, a company id, a remote account id or a list of company ids.
 * The return types are the same FetchOutputI types DataFetcher declares, keyed by CompanyDataI,
 * CompaniesI, RemoteAccountI, TokenI or a booking input interface. The parameter list therefore
 * shows which bundle the inputs belong to. Streams typed Optional may emit empty values. A method
 * keyed by RemoteAccountI takes no company id, and one keyed by TokenI takes only the token and
 * the trigger.
 */
package com.talsatro.perfectgym.data.repo

import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.ClassBookingInfo
import com.talsatro.perfectgym.data.CompanyData
import com.talsatro.perfectgym.data.MembershipData
import com.talsatro.perfectgym.data.NoMembershipData
import com.talsatro.perfectgym.data.PeopleInClubCount
import com.talsatro.perfectgym.entitiesendpoint.requests.BookPersonalTrainingParams
import com.talsatro.perfectgym.entitiesendpoint.requests.CancelPersonalTrainingParams
import com.talsatro.perfectgym.util.Optional

import io.reactivex.Observable

/**
 * The app models' access to the backend data: each method takes the streams a fetch depends on and
 * returns a FetchOutputI whose stream reports one result per trigger (after the fetched rows are
 * saved to the database) and whose isLoadingS tells whether a fetch is running.
 */
interface DataRepo {
    /**
     * Takes the remote account id as well as the company id, matching the three id streams of
     * CompanyDataI, and returns the typed CompanyData instead of AllData.
     */
    fun fetchCompanyData(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<CompanyData>>

    /**
     * The only fetch keyed by CompaniesI; it takes a List<Long> of company ids where the others
     * take one Optional id, so several companies go through a single call.
     */
    fun fetchClasses(
            tokenS: Observable<Optional<String>>,
            companiesIdsS: Observable<List<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompaniesI, FetchDataResult<AllData>>

    /**
     * Perfect score, dashboard, products, push notifications, clubs and classes ratings all share
     * this four-stream, CompanyDataI-keyed shape and differ only in what they fetch.
     */
    fun fetchPerfectScore(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    fun fetchDashboardData(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    fun fetchReferrals(
            tokenS: Observable<Optional<String>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<RemoteAccountI, FetchDataResult<AllData>>

    /**
     * Scoped by the token alone; its payload is a List<PeopleInClubCount> rather than AllData.
     */
    fun fetchWhoIsInHomeClub(
            tokenS: Observable<Optional<String>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<TokenI, FetchDataResult<List<PeopleInClubCount>>>

    fun fetchProductsData(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    /**
     * Same four streams and CompanyDataI key as the other company fetches; only the parameter
     * names differ.
     */
    fun fetchTrainers(
            tokenS: Observable<Optional<String>>,
            selectedCompanyIdsS: Observable<Optional<Long>>,
            selectedRemoteAccountIdS: Observable<Optional<Long>>,
            refreshTriggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    fun fetchPushNotifications(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    /**
     * The payload is MembershipData, one list per table, instead of AllData.
     */
    fun fetchMembershipData(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<MembershipData>>

    /**
     * Takes only the token and trigger, so it does not wait on any company or remote account
     * selection.
     */
    fun fetchNoMembershipData(
            tokenS: Observable<Optional<String>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<TokenI, FetchDataResult<NoMembershipData>>

    /**
     * Goals, account settings, tracking services and activities follow this token-only shape,
     * keyed by TokenI.
     */
    fun fetchGoalsData(
            tokenS: Observable<Optional<String>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<TokenI, FetchDataResult<AllData>>

    fun fetchAccountSettings(
            tokenS: Observable<Optional<String>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<TokenI, FetchDataResult<AllData>>

    /**
     * Login data, remote accounts, remote account contracts, referrals and classes participants
     * share this parameter list, keyed by RemoteAccountI with no company id.
     */
    fun fetchLoginData(
            tokenS: Observable<Optional<String>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<RemoteAccountI, FetchDataResult<AllData>>

    fun fetchRemoteAccounts(
            tokenS: Observable<Optional<String>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<RemoteAccountI, FetchDataResult<AllData>>

    fun fetchRemoteAccountContracts(
            tokenS: Observable<Optional<String>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<RemoteAccountI, FetchDataResult<AllData>>

    fun fetchClubs(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    fun fetchClassesRatings(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    fun fetchTrackingServices(
            tokenS: Observable<Optional<String>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<TokenI, FetchDataResult<AllData>>

    fun fetchActivities(
            tokenS: Observable<Optional<String>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<TokenI, FetchDataResult<AllData>>

    fun fetchClassesParticipants(
            tokenS: Observable<Optional<String>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<RemoteAccountI, FetchDataResult<AllData>>

    /**
     * Follows the token, company, account, trigger order of the other CompanyDataI fetches under
     * different parameter names.
     */
    fun fetchPersonalTrainingBookings(
            token: Observable<Optional<String>>,
            selectedCompanyIdS: Observable<Optional<Long>>,
            accountIdS: Observable<Optional<Long>>,
            dataRefreshTriggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    /**
     * Despite the plural in its name, companyIdsS carries a single Optional id, the same type as
     * companyIdS elsewhere.
     */
    fun fetchBookingsData(
            tokenS: Observable<Optional<String>>,
            companyIdsS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    /**
     * Keyed by BookClassI, whose inputs hold no company or remote account id; the token and the
     * class id stream are enough to book.
     */
    fun bookClass(
            tokenS: Observable<Optional<String>>,
            classId: Observable<Long>,
            triggerS: Observable<Unit>
    ): FetchOutputI<BookClassI, FetchDataResult<ClassBookingInfo>>

    /**
     * The pair holds the booking id first and the classes id second, the same Pair<Long, Long>
     * that CancelClassI's bookingIdS carries.
     */
    fun cancelClassBooking(
            tokenS: Observable<Optional<String>>,
            bookingS: Observable<Pair<Long, Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CancelClassI, FetchDataResult<ClassBookingInfo>>

    /**
     * Both personal training actions report FetchDataResult<Long> instead of the ClassBookingInfo
     * that class booking and cancelling return.
     */
    fun cancelPtBooking(
            tokenS: Observable<Optional<String>>,
            cancelBookingParamsS: Observable<CancelPersonalTrainingParams>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CancelPtI, FetchDataResult<Long>>

    /**
     * Keyed by BookPtI; the params stream supplies every booking request, and the trigger decides
     * when one is sent.
     */
    fun bookPt(
            tokenS: Observable<Optional<String>>,
            bookingParamsS: Observable<BookPersonalTrainingParams>,
            triggerS: Observable<Unit>
    ): FetchOutputI<BookPtI, FetchDataResult<Long>>
}
