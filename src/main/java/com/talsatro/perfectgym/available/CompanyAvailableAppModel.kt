/*
 * Builds the streams that decide whether the selected account's company can be used and, when it
 * can't, emits a dialog command. The selected remote account supplies both a home club id, whose
 * details are loaded and reduced to a phone, email and location, and a company id, which is
 * matched against the full company list. The company and the contact are combined into one info
 * value, then with the universal flag. A filter keeps only inactive companies, or companies hidden
 * while in the universal app, and the result is delayed by 500 ms on the given scheduler.
 */
package com.talsatro.perfectgym.available

import com.talsatro.perfectgym.account.selectedAccount
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.CompanyAvailableAppOutput
import com.talsatro.perfectgym.data.CompanyAvailableInfo
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.ShowDialog
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.threeten.bp.Instant

fun companyAvailableAppModel(
        allCompaniesS: Observable<List<DbCompany>>,
        remoteAccountsS: Observable<List<RemoteAccountDetails>>,
        isUniversalS: Observable<Boolean>,
        dbLoadClubDetails: (Long, Instant, Instant) -> Maybe<ClubDetails>,
        scheduler: Scheduler = Schedulers.computation()
): CompanyAvailableAppModelOutput {
    val homeClubIdS = remoteAccountsS
            .selectedAccount()
            .filterNotNull()
            .map { it.homeClubId }
            .shareStatesForever()
    // Failed loads are dropped by ofType, so after a failure this stream keeps its last contact.
    // If no load has succeeded yet, companyAvailableInfoS emits nothing.
    val homeClubDetailsS = loadClubDetails(homeClubIdS, dbLoadClubDetails)
            .ofType<DbLoadResult.Success<ClubDetails>>()
            .map { it.data.toClubContactInfo() }
            .shareStatesForever()
    val selectedRemoteAccountS = remoteAccountsS.selectedAccount()
            .filterNotNull()
            .distinctUntilChanged()
            .shareStatesForever()
    // Re-evaluated whenever the account or the company list changes. If no company has the
    // account's companyId, firstOrNull gives null and that pair is filtered out, so nothing
    // downstream emits for it.
    val selectedCompanyS = Observables.combineLatest(selectedRemoteAccountS, allCompaniesS) { account, companies ->
        companies.firstOrNull { it.id == account.companyId }.optional
    }
            .filterNotNull()
            .distinctUntilChanged()
            .shareStatesForever()
    val isCompanyActiveS = selectedCompanyS.map { it.isActive }.shareStatesForever()
    val isVisibleInUniversalS = selectedCompanyS.map { it.isVisibleInUniversal }.shareStatesForever()
    val output = CompanyAvailableAppOutput(isVisibleInUniversalS, isCompanyActiveS)

    val companyAvailableInfoS = Observables.combineLatest(selectedCompanyS, homeClubDetailsS) { company, contact ->
        CompanyAvailableInfo(
                company.name,
                company.isActive,
                company.isVisibleInUniversal,
                contact.phone,
                contact.email,
                contact.location
        )
    }
            .distinctUntilChanged()
            .shareStatesForever()

    // Example: an active company with isUniversal true and isVisibleInUniversal false passes the
    // filter and shows the dialog. The same company with isUniversal false is filtered out.
    val showUnavailableDialogS = Observables.combineLatest(companyAvailableInfoS, isUniversalS) { info, isUniversal ->
        ShowDialog.CompanyNotActive(info, isUniversal)
    }
            // shown when the company is inactive, or hidden while in the universal app
            .filter { !it.companyInfo.isActive || it.isUniversal && !it.companyInfo.isVisibleInUniversal }
            .cast(AppCommand::class.java)
            .distinctUntilChanged()
            .delay(500, TimeUnit.MILLISECONDS, scheduler)
            .shareEventsForever()
    return CompanyAvailableAppModelOutput(
            output = output,
            appCommandS = showUnavailableDialogS
    )
}

/**
 * Only the first contact is used. An empty contact list gives a null phone and email, and a null
 * club gives a null location.
 */
internal fun ClubDetails.toClubContactInfo(): ClubContact {
    val contact = contacts.firstOrNull()
    val location = club?.let { Location(it.latitude, it.longitude) }
    return ClubContact(contact?.phoneNumber, contact?.email, location)
}

/**
 * switchMapMaybe drops a pending load when a new club id arrives, and an empty Maybe emits
 * nothing. Errors become Failure values, so a failed load does not end the stream. Both Instant
 * arguments are EPOCH.
 */
private fun loadClubDetails(
        clubIdS: Observable<Long>,
        dbLoadClubDetails: (Long, Instant, Instant) -> Maybe<ClubDetails>
): Observable<DbLoadResult<ClubDetails>> {
    return clubIdS.switchMapMaybe {
        dbLoadClubDetails(it, Instant.EPOCH, Instant.EPOCH)
                .map<DbLoadResult<ClubDetails>> { DbLoadResult.Success(it) }
                .onErrorReturn { DbLoadResult.Failure(it) }
    }
}
