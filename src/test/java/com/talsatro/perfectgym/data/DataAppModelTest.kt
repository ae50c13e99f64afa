/*
 * Builds the data app model over a DataRepo proxy. On that proxy the no-membership fetch is a
 * subject the test drives, and the membership fetch records, at each of its triggers, the account
 * id it sees. Every other call goes to silentDataRepo. The test pushes no-membership data holding
 * one selected remote account and only afterwards reports that account as active. It expects
 * exactly one membership fetch, made with account 21.
 */
package com.talsatro.perfectgym.data

import android.app.Application
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.data.repo.FetchOutputI
import com.talsatro.perfectgym.data.repo.RepoTriggerI
import com.talsatro.perfectgym.data.repo.silentDataRepo
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** A login's membership data fetch: it goes once, with the member's account. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataAppModelTest {

    @Test
    fun `the membership data is fetched once with the selected account, also when the account shows as active only after the no-membership data`() {
        // Pushed by hand, so the test decides when the no-membership result lands relative to the
        // active accounts.
        val noMembershipData = PublishSubject.create<FetchDataResult<NoMembershipData>>()
        // Starts empty, so no account counts as active when the no-membership data arrives.
        val activeAccounts = BehaviorSubject.createDefault(emptyList<RemoteAccountDetails>())
        // One entry per membership trigger, holding the account id that trigger saw.
        val accountsFetchedWith = ArrayList<Long?>()
        // One handler answers every DataRepo call, switching on the method name. For
        // fetchMembershipData, argument 2 is read as the account id stream and argument 3 as its
        // trigger.
        val dataRepo = Proxy.newProxyInstance(DataRepo::class.java.classLoader, arrayOf(DataRepo::class.java)) { _, method, args ->
            when (method.name) {
                "fetchNoMembershipData" -> object : FetchOutputI<RepoTriggerI, FetchDataResult<NoMembershipData>> {
                    override val streamS = noMembershipData
                    override val isLoadingS = Observable.never<Boolean>()
                }
                "fetchMembershipData" -> {
                    // As each of its calls does: the trigger takes the latest account id.
                    @Suppress("UNCHECKED_CAST")
                    (args[3] as Observable<Unit>).withLatestFrom(args[2] as Observable<Optional<Long>>)
                        .subscribe { (_, accountId) -> accountsFetchedWith += accountId.value }
                    // The spy subscription is already in place, so the silent fetch is returned
                    // and the model still gets a stream that never answers.
                    method.invoke(silentDataRepo, *args)
                }
                else -> method.invoke(silentDataRepo, *args)
            }
        } as DataRepo
        // Only the repo, the token and the active accounts are live; the other streams never emit
        // and the actions complete at once. Trampoline runs the work on the calling thread, so the
        // assertion sees its effects without waiting.
        dataAppModel(
            dataRepo, Observable.never(), Observable.never(), Observable.never(), Observable.just(Optional("token")),
            { Completable.complete() }, { Completable.complete() }, { Completable.complete() }, { Completable.complete() },
            activeAccounts, Observable.never(), Observable.never(), Observable.never(), Observable.never(), Schedulers.trampoline()
        )
        val none = emptyList<Nothing>()
        // Positionally: id 21, timestamp 1, not deleted, company 1, home club 11, selected, remote
        // id 5001.
        val selected = DbRemoteAccount(21, 1, false, 1, 11, true, 5001)

        // Only the tenth list, the remote accounts, holds a row; the other fourteen are empty.
        noMembershipData.onNext(FetchDataResult.Success(NoMembershipData(none, none, none, none, none, none, none, none, none, listOf(selected), none, none, none, none, none)))
        // The company that the no-membership data stored, read back: the account is active now.
        activeAccounts.onNext(listOf(RemoteAccountDetails(21, 1, 11, true, "Harbour Fitness", null, 3, 5001)))

        // A single entry of 21 means one trigger, taken with the selected account's id; an early
        // trigger with no account, or a repeated one, would show as a second entry.
        assertEquals(listOf<Long?>(21), accountsFetchedWith)
    }
}
