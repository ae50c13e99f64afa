/*
 * Builds the activities app model with inputs that answer at once and checks the sequence of the
 * delete-in-progress flag.
 */
package com.talsatro.perfectgym.profile.activities

import android.app.Application
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.repo.silentDataRepo
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The delete rule: a delete keeps the app busy only until the server has answered it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivitiesAppModelTest {

    @Test
    fun `a delete ends its in-progress flag, even when the server answers at once`() {
        val events = PublishSubject.create<AppEvent>()
        // The delete call answers with EmptyResponse synchronously, so the answer arrives inside
        // the same onNext as the delete event.
        val output = activitiesAppModel(
            silentDataRepo, events, { _, _ -> Single.just(EmptyResponse) }, { Single.just(emptyList()) }, { Maybe.empty() },
            Observable.never(), Observable.never(), userTokenS = Observable.just(Optional("token"))
        ).output
        val inProgress = output.deleteActivityInProgressS.test()

        events.onNext(AppEvent.User.Activities.Delete(7))

        // The flag is false before, true when the delete starts and false after the answer; it
        // must not stay true when both happen in one call.
        assertEquals(listOf(false, true, false), inProgress.values())
    }
}
