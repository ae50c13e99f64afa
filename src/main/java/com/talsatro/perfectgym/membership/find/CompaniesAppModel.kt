/*
 * Builds the company state for the membership chooser from database change signals, a universal
 * flag and company-choice events. Each change signal starts a load through loadCompanies.
 * Successful results feed the full company list, and failed results become notification commands.
 * The list is filtered for display and combined with chosen ids in getCompany to give the selected
 * company, and everything is returned in one CompaniesAppModelOutput.
 */
package com.talsatro.perfectgym.membership.find

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.CompaniesAppOutput
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

fun companiesAppModel(
    eventS: Observable<AppEvent.User.Account.ChooseMembershipCompany>,
    isUniversalS: Observable<Boolean>,
    dbChangeS: Observable<Unit>,
    dbLoadCompanies: () -> Single<List<DbCompany>>
): CompaniesAppModelOutput {
    val dbLoadResultS = loadCompanies(dbChangeS, dbLoadCompanies)
    // Starts with an empty list so consumers have a value before the first load succeeds; failed
    // loads are filtered out here, so the last good list stays current.
    val companyListS = dbLoadResultS
        .ofType<DbLoadResult.Success<List<DbCompany>>>()
        .map { it.data }
        .startWith(emptyList<DbCompany>())
        .distinctUntilChanged()
        .shareStatesForever()
        .logAny("companies.companyListS", level = LogLevel.VERBOSE)
    val companyListForChooseS =
        Observables.combineLatest(
            companyListS,
            isUniversalS
        ) { companies, isUniversal ->
            companies.filter { company ->  company.isActive && (!isUniversal || company.isVisibleInUniversal) }
        }.shareStatesForever()
    val commandS =
        dbLoadResultS
            .ofType<DbLoadResult.Failure<List<DbCompany>>>()
            .mapToNotifyAppCommandS()
            .map { it as AppCommand }
    val companyS = getCompany(
        eventS
            .map { it.companyId }
            .shareStatesForever(),
        companyListS
    ).shareStatesForever()
    val output = CompaniesAppOutput(
        visibleCompaniesS = companyListForChooseS,
        allCompaniesS = companyListS,
        selectedCompanyS = companyS
    )
    return CompaniesAppModelOutput(
        output = output,
        commandS = commandS
    )
}

fun loadCompanies(
    dbChangeS: Observable<Unit>,
    dbLoadCompanies: () -> Single<List<DbCompany>>
): Observable<DbLoadResult<List<DbCompany>>> {
    // switchMapSingle drops an in-flight load when a new change arrives, and onErrorReturn turns
    // an error into Failure so the stream keeps running.
    return dbChangeS
        .switchMapSingle {
            dbLoadCompanies()
                .map<DbLoadResult<List<DbCompany>>> { loadSuccess: List<DbCompany> -> DbLoadResult.Success(loadSuccess) }
                .onErrorReturn { throwable -> DbLoadResult.Failure(throwable) }
        }
}

fun getCompany(
    idS: Observable<Long>,
    companiesS: Observable<List<DbCompany>>
): Observable<DbCompany> {
    // Emits nothing until both an id and a list have arrived; find gives null when no company has
    // that id.
    return Observables.combineLatest(idS, companiesS) { companyId, companies ->
        companies.find { it.id == companyId }.optional
    }.filterNotNull()
}
