/*
 * Works out, from fetched no-membership data and the stored remote account list, whether a remote
 * account is selected and its company id. Each source is mapped separately into a flag and an
 * optional id, each seeded with a starting value. The flags are joined with withLatestFrom, the
 * ids are merged, and a trigger is built from the no-membership data.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Observable
import io.reactivex.rxkotlin.withLatestFrom

fun selectedRemoteAccountAppModel(
    noMembershipDataS: Observable<FetchDataResult.Success<NoMembershipData>>,
    remoteAccountsS: Observable<List<RemoteAccountDetails>>
): SelectedRemoteAccountAppModelOutput {

    // An account counts as selected if any entry in the fetched list has isSelected set, so an
    // empty list gives false.
    val isRemoteAccountFromNoMembershipDataSelectedS = noMembershipDataS
        .map { it.data.remoteAccounts }
        .map { remoteAccounts ->
            remoteAccounts.any { it.isSelected }
        }
        .startWith(false)
        .shareStatesForever()

    val isStoredRemoteAccountSelectedS = remoteAccountsS
        .map { remoteAccounts ->
            remoteAccounts.any { it.isSelected }
        }
        .startWith(false)
        .shareStatesForever()

    // Emits only when the no-membership flag emits, pairing it with the latest stored flag, so a
    // change in stored accounts alone produces no new value here.
    val hasRemoteAccountSelectedS = isRemoteAccountFromNoMembershipDataSelectedS
        .withLatestFrom(isStoredRemoteAccountSelectedS)
        .map { (hasCurrentRemoteAccountFromNoMembershipDataSelected, hasCurrentStoredRemoteAccountSelected) ->
            hasCurrentRemoteAccountFromNoMembershipDataSelected
                || hasCurrentStoredRemoteAccountSelected
        }
        .shareStatesForever()

    // find returns the first selected account, so when several are selected only the first one's
    // company id is used.
    val storedSelectedRemoteAccountCompanyIdS = remoteAccountsS
        .map { remoteAccounts -> remoteAccounts.find { it.isSelected }.optional }
        .map { selectedRemoteAccount -> selectedRemoteAccount.value?.companyId.optional }
        .startWith(null.optional)
        .shareStatesForever()

    val noMembershipDataSelectedRemoteAccountCompanyIdS = noMembershipDataS
        .map { it.data.remoteAccounts }
        .map { remoteAccounts -> remoteAccounts.find { it.isSelected }.optional }
        .map { selectedRemoteAccount -> selectedRemoteAccount.value?.companyId.optional }
        .startWith(null.optional)
        .shareStatesForever()

    // The latest emission from either source wins, and distinctUntilChanged drops repeats, so the
    // two empty seeds at subscription give one empty value.
    val selectedRemoteAccountCompanyIdS = Observable.merge(
        noMembershipDataSelectedRemoteAccountCompanyIdS,
        storedSelectedRemoteAccountCompanyIdS
    )
        .distinctUntilChanged()
        .shareStatesForever()

    // Fires on new no-membership data while a remote account is selected
    val hasRemoteAccountSelectedTriggerS = noMembershipDataS
        .filterByOther(hasRemoteAccountSelectedS)
        .map {}
        .shareEventsForever()

    return SelectedRemoteAccountAppModelOutput(
        hasRemoteAccountSelectedS = hasRemoteAccountSelectedS,
        selectedRemoteAccountCompanyIdS = selectedRemoteAccountCompanyIdS,
        hasRemoteAccountSelectedTriggerS = hasRemoteAccountSelectedTriggerS
    )
}
