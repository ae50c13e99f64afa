/*
 * Signs in and waits for the login's sync to store an uncancelled booking. It then cancels one on
 * the server through the app's own API client, sends a sync push and waits until the local row is
 * cancelled or gone.
 */
package com.talsatro.perfectgym.services

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitUntil
import org.junit.BeforeClass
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
        // Without this wait the list could be empty, and the lookup below would throw.
        waitUntil { db.loadDbClassBookings().blockingGet().any { !it.isCanceled } }
        // The member cancels elsewhere the first of her bookings whose class hasn't started (the server refuses the others).
        val token = DI.providePerfectGymDataStore().token!!
        val booking = db.loadDbClassBookings().blockingGet().filter { !it.isCanceled }
            .first { runCatching { DI.providePerfectGymApi().cancelClassBooking(token, it.id).blockingGet() }.isSuccess }
        JobTests.syncPush()

        // Passes whether the sync marks the row cancelled or removes it.
        waitUntil { db.loadDbClassBookings().blockingGet().none { it.id == booking.id && !it.isCanceled } }
    }
}
