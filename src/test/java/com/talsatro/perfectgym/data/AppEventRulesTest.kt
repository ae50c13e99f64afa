/*
 * Checks two fixed rules the app rests on. Every module except UNKNOWN must map back to itself
 * through its first screen, and screens outside every module fall into UNKNOWN. The Rx filters on
 * AppEvent streams must pass only the lifecycle or refresh events asked for.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.firstScreen
import com.talsatro.perfectgym.module
import com.talsatro.perfectgym.util.LifecycleCallbackType.PAUSE
import com.talsatro.perfectgym.util.LifecycleCallbackType.RESUME
import com.talsatro.perfectgym.util.filterRefresh
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules the bottom bar, navigation and data refresh rest on: screens' modules and the event filters. */
class AppEventRulesTest {

    @Test
    fun `each module opens on a screen of its own, and unlisted screens belong to no module`() {
        // UNKNOWN is left out of the round trip because it is where screens outside every module
        // land, as SPLASH shows below.
        Module.values().filter { it != Module.UNKNOWN }.forEach { assertEquals(it, it.firstScreen.module) }
        assertEquals(Module.UNKNOWN, Screen.SPLASH.module)
        assertEquals(Module.DISCOVER, Screen.CLUB_DETAILS.module)
    }

    @Test
    fun `lifecycle and refresh filters pass only the events asked for`() {
        val events = Observable.just<AppEvent>(
            AppEvent.System.Lifecycle(Screen.HOME, RESUME),
            AppEvent.System.Lifecycle(Screen.CLUBS, RESUME),
            AppEvent.System.Lifecycle(Screen.HOME, PAUSE),
            AppEvent.User.Refresh(DataType.Classes),
            AppEvent.User.Refresh(DataType.Dashboard)
        )

        // Of the five events, only the HOME resume matches both the screen and the callback type;
        // the CLUBS resume and the HOME pause are dropped.
        assertEquals(listOf(AppEvent.System.Lifecycle(Screen.HOME, RESUME)), events.ofLifecycle(Screen.HOME, RESUME).toList().blockingGet())
        // With no screen given, a RESUME on any screen passes, so the HOME and CLUBS resumes make
        // 2.
        assertEquals(2, events.ofLifecycle(RESUME).count().blockingGet())
        // The type argument alone picks the Refresh events for Classes, so the Dashboard refresh
        // is dropped.
        assertEquals(listOf(AppEvent.User.Refresh(DataType.Classes)), events.filterRefresh<DataType.Classes>().toList().blockingGet())
    }
}
