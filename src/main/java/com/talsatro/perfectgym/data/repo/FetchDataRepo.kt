/*
 * Turns each data request or booking action into a deferred fetch description rather than doing
 * any network work itself. Every method takes the caller's reactive inputs, packs them into an
 * input bundle type and hands that bundle plus a lambda to FetchOutput. The inputs are an optional
 * token, usually optional company and remote account ids, and a Unit trigger stream. The lambda is
 * only stored, so the matching DataFetcher call runs when FetchOutput invokes it, and its streamS
 * becomes the result stream. The repository keeps no state beyond dataFetcher, and each call
 * builds a new FetchOutput.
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
 * Every method delegates to the one dataFetcher given at construction. Nothing here caches or
 * transforms its results, so replacing it, for example with a test double, changes every request
 * at once.
 */
class FetchDataRepo(private val dataFetcher: DataFetcher) : DataRepo {
    override fun fetchCompanyData(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<CompanyData>> {
        // Inside the lambda, Kotlin resolves this to the receiver FetchOutput supplies if its
        // first parameter is a function type with receiver, and otherwise to this repository. The
        // CompanyDataT bundle takes token, company id, remote id and trigger in that order. The
        // Optional streams pass through untouched.
        return FetchOutput({ dataFetcher.fetchCompanyData(this).streamS }, CompanyDataT(tokenS, companyIdS, remoteIdS, triggerS))
    }

    override fun fetchClasses(
            tokenS: Observable<Optional<String>>,
            companiesIdsS: Observable<List<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompaniesI, FetchDataResult<AllData>> {
        // Unlike the single-company fetches, classes are requested for a list of company ids, so
        // the bundle is CompaniesT. An empty list is passed through as it is, and what it yields
        // depends on fetchClassesData.
        return FetchOutput({ dataFetcher.fetchClassesData(this).streamS }, CompaniesT(tokenS, companiesIdsS, remoteIdS, triggerS))
    }

    override fun fetchPerfectScore(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>> {
        // Uses the same four-stream bundle as company data, but the result is the general AllData
        // wrapper rather than a dedicated model.
        return FetchOutput({ dataFetcher.fetchPerfectScore(this).streamS }, CompanyDataT(tokenS, companyIdS, remoteIdS, triggerS))
    }

    override fun fetchDashboardData(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>> {
        return FetchOutput({ dataFetcher.fetchDashboardData(this).streamS }, CompanyDataT(tokenS, companyIdS, remoteIdS, triggerS))
    }

    override fun fetchReferrals(
            tokenS: Observable<Optional<String>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<RemoteAccountI, FetchDataResult<AllData>> {
        // Referrals need no company, so only the token, remote id and trigger go into
        // RemoteAccountT.
        return FetchOutput({ dataFetcher.fetchReferrals(this).streamS }, RemoteAccountT(tokenS, remoteIdS, triggerS))
    }

    override fun fetchWhoIsInHomeClub(tokenS: Observable<Optional<String>>, triggerS: Observable<Unit>): FetchOutputI<TokenI, FetchDataResult<List<PeopleInClubCount>>> {
        // The method name speaks of the home club, but the call goes to fetchWhoIsInClub and the
        // result is a list of PeopleInClubCount entries. Only the token and trigger are bundled.
        return FetchOutput({ dataFetcher.fetchWhoIsInClub(this).streamS }, TokenT(tokenS, triggerS))
    }

    override fun fetchProductsData(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>> {
        return FetchOutput({ dataFetcher.fetchProductsData(this).streamS }, CompanyDataT(tokenS, companyIdS, remoteIdS, triggerS))
    }

    override fun fetchTrainers(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>> {
        return FetchOutput({ dataFetcher.fetchTrainers(this).streamS }, CompanyDataT(tokenS, companyIdS, remoteIdS, triggerS))
    }

    override fun fetchPushNotifications(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>> {
        return FetchOutput({ dataFetcher.fetchPushNotifications(this).streamS }, CompanyDataT(tokenS, companyIdS, remoteIdS, triggerS))
    }

    /**
     * Returns MembershipData for a company and remote account. fetchNoMembershipData below needs
     * only a token, so the two can be fetched independently from different inputs.
     */
    override fun fetchMembershipData(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<MembershipData>> {
        return FetchOutput({ dataFetcher.fetchMembershipData(this).streamS }, CompanyDataT(tokenS, companyIdS, remoteIdS, triggerS))
    }

    override fun fetchNoMembershipData(
            tokenS: Observable<Optional<String>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<TokenI, FetchDataResult<NoMembershipData>> {
        return FetchOutput({ dataFetcher.fetchNoMembershipData(this).streamS }, TokenT(tokenS, triggerS))
    }

    override fun fetchGoalsData(
            tokenS: Observable<Optional<String>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<TokenI, FetchDataResult<AllData>> {
        return FetchOutput({ dataFetcher.fetchGoalsData(this).streamS }, TokenT(tokenS, triggerS))
    }

    override fun fetchAccountSettings(
            tokenS: Observable<Optional<String>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<TokenI, FetchDataResult<AllData>> {
        return FetchOutput({ dataFetcher.fetchAccountSettingsData(this).streamS }, TokenT(tokenS, triggerS))
    }

    override fun fetchLoginData(
            tokenS: Observable<Optional<String>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<RemoteAccountI, FetchDataResult<AllData>> {
        // Login data is keyed by the remote account rather than a company. It uses the same
        // RemoteAccountT shape as the remote accounts and contracts fetches below.
        return FetchOutput({ dataFetcher.fetchLoginData(this).streamS }, RemoteAccountT(tokenS, remoteIdS, triggerS))
    }

    override fun fetchRemoteAccounts(
            tokenS: Observable<Optional<String>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<RemoteAccountI, FetchDataResult<AllData>> {
        return FetchOutput({ dataFetcher.fetchRemoteAccounts(this).streamS }, RemoteAccountT(tokenS, remoteIdS, triggerS))
    }

    override fun fetchRemoteAccountContracts(
            tokenS: Observable<Optional<String>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<RemoteAccountI, FetchDataResult<AllData>> {
        return FetchOutput({ dataFetcher.fetchRemoteAccountContracts(this).streamS }, RemoteAccountT(tokenS, remoteIdS, triggerS))
    }

    override fun fetchClubs(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>> {
        return FetchOutput({ dataFetcher.fetchClubsData(this).streamS }, CompanyDataT(tokenS, companyIdS, remoteIdS, triggerS))
    }

    override fun fetchClassesRatings(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>> {
        return FetchOutput({ dataFetcher.fetchClassesRatings(this).streamS }, CompanyDataT(tokenS, companyIdS, remoteIdS, triggerS))
    }

    /**
     * Tracking services, like activities below, depend only on the token and trigger.
     */
    override fun fetchTrackingServices(
            tokenS: Observable<Optional<String>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<TokenI, FetchDataResult<AllData>> {
        return FetchOutput({ dataFetcher.fetchTrackingServices(this).streamS }, TokenT(tokenS, triggerS))
    }

    override fun fetchActivities(
            tokenS: Observable<Optional<String>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<TokenI, FetchDataResult<AllData>> {
        return FetchOutput({ dataFetcher.fetchActivitiesData(this).streamS }, TokenT(tokenS, triggerS))
    }

    override fun fetchClassesParticipants(
            tokenS: Observable<Optional<String>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<RemoteAccountI, FetchDataResult<AllData>> {
        return FetchOutput({ dataFetcher.fetchClassesParticipants(this).streamS }, RemoteAccountT(tokenS, remoteIdS, triggerS))
    }

    override fun fetchPersonalTrainingBookings(
            tokenS: Observable<Optional<String>>,
            companyIdS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>> {
        // Delegates to fetchPersonalTrainings, and the bookings are scoped by company and remote
        // account like the other company fetches.
        return FetchOutput({ dataFetcher.fetchPersonalTrainings(this).streamS }, CompanyDataT(tokenS, companyIdS, remoteIdS, triggerS))
    }

    override fun fetchBookingsData(
            tokenS: Observable<Optional<String>>,
            companyIdsS: Observable<Optional<Long>>,
            remoteIdS: Observable<Optional<Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchDataResult<AllData>> {
        // The method is declared with the CompanyDataI input interface, yet the bundle it builds
        // is BookClassFetchT, so that type must satisfy CompanyDataI for this to compile. The
        // parameter is named companyIdsS but carries a single optional id.
        return FetchOutput({ dataFetcher.fetchClassesBookingData(this).streamS },
                BookClassFetchT(tokenS, companyIdsS, remoteIdS, triggerS))
    }

    override fun bookClass(
            tokenS: Observable<Optional<String>>,
            classId: Observable<Long>,
            triggerS: Observable<Unit>
    ): FetchOutputI<BookClassI, FetchDataResult<ClassBookingInfo>> {
        // Booking a class takes a plain, non-optional class id stream and goes to bookClasses. The
        // result is ClassBookingInfo, the same type that cancelling a class booking returns.
        return FetchOutput({ dataFetcher.bookClasses(this).streamS },
                BookClassT(tokenS, classId, triggerS))
    }

    override fun cancelClassBooking(
            tokenS: Observable<Optional<String>>,
            bookingS: Observable<Pair<Long, Long>>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CancelClassI, FetchDataResult<ClassBookingInfo>> {
        // The booking to cancel arrives as a Pair of two Long values and is handed unchanged to
        // CancelClassT. unbookClasses decides what each element means.
        return FetchOutput({ dataFetcher.unbookClasses(this).streamS },
                CancelClassT(tokenS, bookingS, triggerS))
    }

    override fun cancelPtBooking(
            tokenS: Observable<Optional<String>>,
            cancelBookingParamsS: Observable<CancelPersonalTrainingParams>,
            triggerS: Observable<Unit>
    ): FetchOutputI<CancelPtI, FetchDataResult<Long>> {
        // Cancelling and booking personal training take whole parameter objects from the requests
        // package and produce a Long result, whereas the class actions produce ClassBookingInfo.
        return FetchOutput({ dataFetcher.cancelPersonalTrainingBooking(this).streamS },
                CancelPtT(tokenS, cancelBookingParamsS, triggerS))
    }

    override fun bookPt(
            tokenS: Observable<Optional<String>>,
            bookingParamsS: Observable<BookPersonalTrainingParams>,
            triggerS: Observable<Unit>
    ): FetchOutputI<BookPtI, FetchDataResult<Long>> {
        // Works like cancelPtBooking: bookPersonalTraining receives a BookPtT bundle of the token,
        // booking parameters and trigger.
        return FetchOutput({ dataFetcher.bookPersonalTraining(this).streamS },
                BookPtT(tokenS, bookingParamsS, triggerS))
    }
}
