package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.Photo
import io.reactivex.Observable

/**
 * Streams of the user's account, remote accounts (memberships), contracts and charges, and the
 * flags of the account requests in flight.
 */
data class AccountAppOutput(
    val userAccountS: Observable<Optional<DbAccount>>,
    val activeRemoteAccountsS: Observable<List<RemoteAccountDetails>>,
    val selectedRemoteAccountS: Observable<Optional<RemoteAccountDetails>>,
    val allRemoteAccountsS: Observable<List<RemoteAccountDetails>>,
    val updateAccountInProgressS: Observable<Boolean>,
    val selectRemoteAccountInProgressS: Observable<Boolean>,
    val contractsS: Observable<List<RemoteAccountContract>>,
    val selectedContractIdS: Observable<Optional<Long>>,
    val pickedPhotoS: Observable<Optional<Photo>>,
    val refreshRemoteAccountsInProgressS: Observable<Boolean>,
    val discoverRemoteAccountInProgressS: Observable<Boolean>,
    val discoverRemoteAccountResultS: Observable<ApiResult<EmptyResponse>>,
    val findMembershipProvidedEmailS: Observable<String>,
    val selectedRemoteAccountChangedS: Observable<Unit>,
    val contractChargeS: Observable<List<DbContractCharge>>,
    val dbChangeS: Observable<Unit>
)
