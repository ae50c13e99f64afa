package com.talsatro.perfectgym.data.repo

import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.ClassBookingInfo
import com.talsatro.perfectgym.data.CompanyData
import com.talsatro.perfectgym.data.MembershipData
import com.talsatro.perfectgym.data.NoMembershipData
import com.talsatro.perfectgym.data.PeopleInClubCount

/**
 * Runs the fetches behind DataRepo: each method takes the input streams of one fetch and gives its
 * results, downloaded from the API and stored in the database.
 */
interface DataFetcher {
    /**
     * Unlike most fetches here, the payload is the typed CompanyData, not AllData.
     */
    fun fetchCompanyData(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<CompanyData>>

    /**
     * The only method keyed by CompaniesI, so one call can cover several companies.
     */
    fun fetchClassesData(companies: CompaniesI): FetchOutputI<CompaniesI, FetchDataResult<AllData>>

    fun fetchPerfectScore(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    fun fetchDashboardData(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    fun fetchReferrals(remoteAccount: RemoteAccountI):
            FetchOutputI<RemoteAccountI, FetchDataResult<AllData>>

    /**
     * Needs only the token bundle and yields a List<PeopleInClubCount> instead of table data.
     */
    fun fetchWhoIsInClub(token: TokenI):
            FetchOutputI<TokenI, FetchDataResult<List<PeopleInClubCount>>>

    fun fetchProductsData(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    fun fetchTrainers(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    fun fetchPushNotifications(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    fun fetchMembershipData(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<MembershipData>>

    /**
     * Keyed by TokenI, so it depends on no company or remote account selection.
     */
    fun fetchNoMembershipData(token: TokenI):
            FetchOutputI<TokenI, FetchDataResult<NoMembershipData>>

    fun fetchGoalsData(token: TokenI): FetchOutputI<TokenI, FetchDataResult<AllData>>

    fun fetchAccountSettingsData(token: TokenI): FetchOutputI<TokenI, FetchDataResult<AllData>>

    fun fetchLoginData(remoteAccount: RemoteAccountI):
            FetchOutputI<RemoteAccountI, FetchDataResult<AllData>>

    fun fetchRemoteAccounts(remoteAccount: RemoteAccountI):
            FetchOutputI<RemoteAccountI, FetchDataResult<AllData>>

    fun fetchRemoteAccountContracts(remoteAccount: RemoteAccountI):
            FetchOutputI<RemoteAccountI, FetchDataResult<AllData>>

    fun fetchClubsData(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    fun fetchClassesRatings(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    fun fetchTrackingServices(token: TokenI): FetchOutputI<TokenI, FetchDataResult<AllData>>

    fun fetchActivitiesData(token: TokenI): FetchOutputI<TokenI, FetchDataResult<AllData>>

    fun fetchClassesParticipants(remoteAccount: RemoteAccountI):
            FetchOutputI<RemoteAccountI, FetchDataResult<AllData>>

    fun fetchPersonalTrainings(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    fun fetchClassesBookingData(companyData: CompanyDataI):
            FetchOutputI<CompanyDataI, FetchDataResult<AllData>>

    /**
     * The methods from here on book or cancel rather than only download; each is keyed by its own
     * booking or cancelling interface.
     */
    fun bookClasses(booking: BookClassI):
            FetchOutputI<BookClassI, FetchDataResult<ClassBookingInfo>>

    fun unbookClasses(cancelling: CancelClassI):
            FetchOutputI<CancelClassI, FetchDataResult<ClassBookingInfo>>

    fun cancelPersonalTrainingBooking(cancelling: CancelPtI):
            FetchOutputI<CancelPtI, FetchDataResult<Long>>

    fun bookPersonalTraining(booking: BookPtI): FetchOutputI<BookPtI, FetchDataResult<Long>>
}
