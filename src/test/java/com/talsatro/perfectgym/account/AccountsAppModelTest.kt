/*
 * Checks one rule of accountsAppModel by giving it hand-built streams and functions. Calls the
 * test never reaches answer Single.never or Observable.never. The account loader answers with one
 * account, and a trampoline scheduler runs everything synchronously on the test thread. The test
 * drives the model by pushing into the events and dbChange subjects.
 */
package com.talsatro.perfectgym.account

import android.app.Application
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.repo.silentDataRepo
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Start now's rule: choosing a membership keeps the app busy only until the choice is answered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountsAppModelTest {

    @Test
    fun `choosing the account already selected ends its in-progress flag, even when the answer comes at once`() {
        val events = PublishSubject.create<AppEvent>()
        val dbChange = PublishSubject.create<Unit>()
        val selected = RemoteAccountDetails(21, 1, 11, true, "Harbour Fitness", null, 3, 7)
        val output = accountsAppModel(
            silentDataRepo, events, Observable.just(Optional("token")), Observable.never(), Observable.just(emptyList()),
            Observable.just(false), { _, _ -> Single.never() }, { _, _ -> Single.never() }, { _, _ -> Single.never() },
            { _, _ -> Single.never() }, { Maybe.empty() }, { Single.just(listOf(selected)) }, { Single.just(emptyList()) },
            { Single.just(emptyList()) }, dbChange, Schedulers.trampoline()
        ).output
        // test() subscribes before any event, so the recorded values start with the initial false.
        val inProgress = output.selectRemoteAccountInProgressS.test()
        // Emits one database change before the selection event.
        dbChange.onNext(Unit)

        // Selects id 21, the id of the only account the stubbed loader returns.
        events.onNext(AppEvent.User.Account.SelectRemoteAccount(21))

        // Expected: false at first, true while selecting, then false again. With the trampoline
        // the answer arrives inside this same onNext call, and the flag must still return to
        // false.
        assertEquals(listOf(false, true, false), inProgress.values())
    }
}
