/*
 * Builds the company search screen's model from Rx streams: screen events go in, and a state
 * stream and an app-event stream come out as a pair. Companies are sorted by name, then combined
 * with the latest query and the ids of companies that already have active remote accounts. Those
 * companies are removed before the name filter runs. ChooseCompany events become
 * ChooseMembershipCompany app events, and both outputs pass through shareStatesForever.
 */
package com.talsatro.perfectgym.membership.find.companies

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.membership.find.companies.FindMembershipCompanies.Event
import com.talsatro.perfectgym.membership.find.companies.FindMembershipCompanies.State
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

/**
 * Takes the visible companies and active remote accounts from the app output, while the Impl
 * accepts plain streams.
 */
fun findMembershipCompaniesModel(appModelOutput: AppModelOutput, eventS: Observable<Event>) = findMembershipCompaniesModelImpl(
    companiesS = appModelOutput.companies.visibleCompaniesS,
    remoteAccountsS = appModelOutput.account.activeRemoteAccountsS,
    eventS = eventS
)

fun findMembershipCompaniesModelImpl(
    companiesS: Observable<List<DbCompany>>,
    remoteAccountsS: Observable<List<RemoteAccountDetails>>,
    eventS: Observable<Event>
): Pair<Observable<State>, Observable<AppEvent>> {
    val chooseCompanyEventS = eventS
        .ofType<Event.ChooseCompany>()
        .map<AppEvent> { AppEvent.User.Account.ChooseMembershipCompany(it.companyId) }
        .shareStatesForever()
    val queryS = eventS
        .ofType<Event.ChangeQuery>()
        .map { it.query.optional }
        .startWith(null.optional)
    val remoteAccountsCompaniesIdsS = remoteAccountsS
        .map { it.map(RemoteAccountDetails::companyId).toSet() }
        .startWith(emptySet<Long>())
    val sortedCompaniesS = companiesS.map {
        // The comparator comes from DI on each new company list and compares the names only.
        val comparator = DI.provideCollator()
        it.sortedWith(compareBy(comparator) { it.name })
    }
    val stateS = Observables
        .combineLatest(sortedCompaniesS, queryS, remoteAccountsCompaniesIdsS) { companies, (query), remoteAccountCompanyIds ->
            filterByQuery(companies, query, remoteAccountCompanyIds)
        }
        .map(::State)
        .shareStatesForever()
    return stateS to chooseCompanyEventS
}

/**
 * Removes excluded ids first, then keeps names that contain the query ignoring case; a null or
 * blank query keeps everything left, e.g. "fit" keeps "FitZone" but drops "Gym One".
 */
private fun filterByQuery(companies: List<DbCompany>, query: String?, excludedIds: Set<Long>) = companies
    .filter { it.id !in excludedIds }
    .let { filtered ->
        if (query.isNullOrBlank()) filtered
        else filtered.filter { it.name.contains(query!!, ignoreCase = true) }
    }
