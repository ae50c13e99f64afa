package com.talsatro.perfectgym.services

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitUntil
import org.junit.BeforeClass
import org.threeten.bp.ZonedDateTime
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Data sync: the login fills the database; a booking cancelled elsewhere (here through the API
 * directly) reaches the app's database when a sync push ("NewRemoteAccountsCount") arrives.
 */
@RunWith(RobolectricTestRunner::class)
class SyncJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    @Test
    fun `a sync push brings the server's newer rows into the database`() {
        JobTests.signInToHome()
        val db = DI.providePerfectGymDb()
        val upcoming = { db.loadDbClassReminders().blockingGet().filter { ZonedDateTime.parse(it.startTime).isAfter(ZonedDateTime.now()) } }
        waitUntil { upcoming().isNotEmpty() }
        val booking = db.loadDbClassBookings().blockingGet().first { it.id == upcoming().first().id }

        DI.providePerfectGymApi().cancelClassBooking(DI.providePerfectGymDataStore().token!!, booking.id).blockingGet()
        JobTests.syncPush()

        waitUntil { db.loadDbClassBookings().blockingGet().none { it.id == booking.id && !it.isCanceled } }
    }
}
