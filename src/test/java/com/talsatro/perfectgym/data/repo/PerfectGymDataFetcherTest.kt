/*
 * Runs FetchDataRepo over PerfectGymDataFetcher, with the real Retrofit API pointed at a local
 * MockWebServer and a Room database. The tests drive fetchRemoteAccounts through relays, and each
 * trigger must give one HTTP request and one result on streamS. Every test enqueues its canned
 * response before triggering, because the server answers requests in the order they were enqueued.
 * The checks cover the stored rows, the timestamp the next request sends, failure handling and the
 * isLoadingS sequence.
 */
package com.talsatro.perfectgym.data.repo

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.config.FakeConfig
import android.app.Application
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.talsatro.perfectgym.api.RetrofitPerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.DbRemoteAccount
import com.talsatro.perfectgym.db.PerfectGymDb
import com.talsatro.perfectgym.db.RoomPerfectGymDb
import com.talsatro.perfectgym.util.FirebasePerformanceInterceptor
import com.talsatro.perfectgym.util.Optional
import io.reactivex.observers.TestObserver
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * The repo's fetches for real: the Retrofit API against a MockWebServer and the Room database.
 * Remote accounts are a one-table fetch: read the newest stored timestamp, download what is newer,
 * save it, report what is stored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PerfectGymDataFetcherTest {

    private val server = MockWebServer()
    private lateinit var db: PerfectGymDb
    private lateinit var repo: DataRepo

    /**
     * Token and remote id relays hold a current value for each fetch to read; the trigger relay is
     * a publish relay, so nothing fires until trigger() is called.
     */
    private val tokenS = BehaviorRelay.createDefault(Optional("user-token"))
    private val remoteIdS = BehaviorRelay.createDefault(Optional(501L))
    private val triggerS = PublishRelay.create<Unit>()

    @Before
    fun setUp() {
        // API error codes are looked up in API_ERRORS, which adds the config's own codes.
        DI.provideConfig = { FakeConfig }
        server.start()
        // The base URL is the mock server's root, with no extra headers and logging off.
        val api = RetrofitPerfectGymApi(server.url("/").toString(), "test-agent", "en", emptyMap(),
                HttpLoggingInterceptor.Level.NONE, FirebasePerformanceInterceptor)
        db = RoomPerfectGymDb(RuntimeEnvironment.getApplication())
        repo = FetchDataRepo(PerfectGymDataFetcher(api, db))
    }

    @After
    fun tearDown() {
        // The db is closed before the server shuts down; JUnit builds a new instance per test, so
        // each test gets a fresh server and database.
        db.close()
        server.shutdown()
    }

    /**
     * One account row in the API's JSON. Only id 1 is selected, and remoteId is 500 plus id, so
     * account(2, 2_000) has remoteId 502.
     */
    private fun account(id: Long, timestamp: Long) =
            """{"id":$id,"timestamp":$timestamp,"isDeleted":false,"companyId":10,"homeClubId":100,""" +
                    """"isSelected":${id == 1L},"remoteId":${500 + id}}"""

    /**
     * Wraps the rows in the API envelope, with a data array and null errors.
     */
    private fun accounts(vararg rows: String) =
            MockResponse().setBody("""{"data":[${rows.joinToString(",")}],"errors":null}""")

    private fun trigger() = triggerS.accept(Unit)

    /**
     * Sorted so that comparisons don't depend on the order the database returns rows in.
     */
    private fun stored() = db.loadDbRemoteAccounts().blockingGet().sortedBy { it.id }

    /**
     * All query parameter values of the request, so a test can look for a timestamp without naming
     * the parameter that carries it.
     */
    private fun RecordedRequest.queryValues() =
            requestUrl!!.let { url -> url.queryParameterNames.map { url.queryParameter(it) } }

    /**
     * awaitCount gives up after its timeout without failing, so the count check turns a missing
     * result into a failure here; the latest of count results is returned.
     */
    private fun TestObserver<FetchDataResult<AllData>>.result(count: Int): FetchDataResult<AllData> {
        awaitCount(count)
        assertEquals(count, valueCount())
        return values()[count - 1]
    }

    @Test
    fun `a fetch stores the downloaded rows, and the next one asks only for rows newer than the stored ones`() {
        val fetch = repo.fetchRemoteAccounts(tokenS, remoteIdS, triggerS)
        val results = fetch.streamS.test()

        server.enqueue(accounts(account(1, 1_000), account(2, 2_000)))
        trigger()
        val first = results.result(1) as FetchDataResult.Success
        // Takes the first request off the server's record so that the next takeRequest returns the
        // second.
        server.takeRequest(5, TimeUnit.SECONDS)

        assertEquals(listOf(1L, 2L), stored().map(DbRemoteAccount::id))
        assertEquals(listOf(1L, 2L), first.data.remoteAccounts.map(DbRemoteAccount::id).sorted())
        // The newest stored timestamp, 2000, is the value the next download is expected to send.
        assertEquals(2_000L, db.loadDbRemoteAccountsMaxTimestamp().blockingGet())

        server.enqueue(accounts(account(3, 3_000)))
        trigger()
        val second = results.result(2) as FetchDataResult.Success

        // The second request carries 2000, the stored maximum, so it asks only for newer rows.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS)!!.queryValues().contains("2000"))
        // Row 3 is added beside 1 and 2 rather than replacing them.
        assertEquals(listOf(1L, 2L, 3L), stored().map(DbRemoteAccount::id))
        assertEquals(listOf(1L, 2L, 3L), second.data.remoteAccounts.map(DbRemoteAccount::id).sorted())
        assertEquals(3_000L, db.loadDbRemoteAccountsMaxTimestamp().blockingGet())
    }

    @Test
    fun `a failed download reports a failure, leaves the store as it was, and the next trigger tries again`() {
        val fetch = repo.fetchRemoteAccounts(tokenS, remoteIdS, triggerS)
        val results = fetch.streamS.test()
        server.enqueue(accounts(account(1, 1_000), account(2, 2_000)))
        trigger()
        results.result(1)
        server.takeRequest(5, TimeUnit.SECONDS)
        val before = stored()

        // An HTTP 500 makes this download fail.
        server.enqueue(MockResponse().setResponseCode(500))
        trigger()

        assertTrue(results.result(2) is FetchDataResult.Failure)
        // The failure saves and deletes nothing, and the maximum stays 2000.
        assertEquals(before, stored())
        assertEquals(2_000L, db.loadDbRemoteAccountsMaxTimestamp().blockingGet())

        server.enqueue(accounts(account(3, 3_000)))
        trigger()

        assertTrue(results.result(3) is FetchDataResult.Success)
        // This takes the failed request; the one after it is the retry.
        server.takeRequest(5, TimeUnit.SECONDS)
        // The retry still sends 2000, since the failure stored nothing newer.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS)!!.queryValues().contains("2000"))
        assertEquals(listOf(1L, 2L, 3L), stored().map(DbRemoteAccount::id))
    }

    @Test
    fun `isLoadingS is true from the trigger until the result arrives`() {
        val fetch = repo.fetchRemoteAccounts(tokenS, remoteIdS, triggerS)
        // Subscribed before the trigger, so the loading values from the start are recorded.
        val loading = fetch.isLoadingS.test()
        val results = fetch.streamS.test()
        // The 300 ms body delay keeps the request in flight across a real wait.
        server.enqueue(accounts(account(1, 1_000)).setBodyDelay(300, TimeUnit.MILLISECONDS))

        trigger()
        results.result(1)
        loading.awaitCount(3)

        // takeLast(3) ignores anything emitted before; the last three values must be idle, loading
        // during the request, and idle again once the result has arrived.
        assertEquals(listOf(false, true, false), loading.values().takeLast(3))
    }
}
