/*
 * Unit-tests integrationsAppModel directly, feeding it one user event and collecting only the
 * AuthorizeIntegration commands it emits. Most function arguments get Single.never() or
 * Maybe.empty(), so the only calls that answer are the tracking-service list and the request-token
 * call. Schedulers.trampoline runs all the work on the test thread, so the assertion can come
 * right after the event.
 */
package com.talsatro.perfectgym.profile.integrations

import android.app.Application
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AuthorizeIntegration
import com.talsatro.perfectgym.data.RequestTokenResponse
import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.data.repo.silentDataRepo
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** OAuth 1's rule: a tap on a tracker gets a request token, then opens the tracker's page with it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IntegrationsAppModelTest {

    @Test
    fun `one tap opens the tracker's page, even when the request token comes at once`() {
        val events = PublishSubject.create<AppEvent>()
        // The service uses the OAuth1 type, and its id of 3 is the one the event below chooses.
        val garmin = TrackingService(3, "Garmin", "", "OAuth1", "http://127.0.0.1/oauth/1/3", null, "", "", "", false, 0)
        val commands = integrationsAppModel(
            silentDataRepo, events, Observable.just(Optional("token")), { Single.just(listOf(garmin)) }, { Maybe.empty() },
            { _, _ -> Single.just(RequestTokenResponse("t1")) }, { _, _, _, _ -> Single.never() }, { _, _, _ -> Single.never() },
            { _, _ -> Single.never() }, { _, _, _ -> Single.never() }, Observable.never(), Schedulers.trampoline()
        ).commandS.ofType<AuthorizeIntegration>().test()

        // The event's id of 3 selects the service built above.
        events.onNext(AppEvent.User.Integrations.ChooseIntegration(3, false))

        // Exactly one command is expected: even a token that arrives synchronously must give one
        // authorization, with its URL being the service's address plus oauth_token=t1.
        assertEquals(listOf("http://127.0.0.1/oauth/1/3?oauth_token=t1"), commands.values().map { it.authUrl })
    }
}
