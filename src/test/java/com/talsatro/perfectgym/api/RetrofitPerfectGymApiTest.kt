/*
 * Exercises RetrofitPerfectGymApi over real HTTP against an in-process MockWebServer. Each test
 * queues canned responses in order, makes calls, then checks parsed results, the recorded requests
 * and how failures are mapped. Failures surface as PGApiException with a code and a message, read
 * through the error and codeAndMessage helpers. setUp sets up the config provider before it builds
 * the client against the server's URL.
 */
package com.talsatro.perfectgym.api

import android.app.Application
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.api.RetrofitPerfectGymApi.PGApiException
import com.talsatro.perfectgym.appresult.isUserUnauthorized
import com.talsatro.perfectgym.config.FakeConfig
import com.talsatro.perfectgym.data.Address
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.util.FirebasePerformanceInterceptor
import io.reactivex.Single
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/** RetrofitPerfectGymApi against a MockWebServer: requests, envelopes, and how failures are mapped. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetrofitPerfectGymApiTest {

    /**
     * JUnit 4 creates a new test class instance for each test, so each test gets its own server
     * and response queue.
     */
    private val server = MockWebServer()
    private lateinit var api: RetrofitPerfectGymApi

    /**
     * The user agent, language and extra header map become the User-Agent, Accept-Language and
     * X-Go-App-Platform headers checked in the first test.
     */
    private fun apiAt(url: String) = RetrofitPerfectGymApi(
        url, "Test/1.0", "pl", mapOf("X-Go-App-Platform" to "Android"), performanceLogger = FirebasePerformanceInterceptor
    )

    /**
     * awaitDone waits up to 30 s for the asynchronous call. single() also requires exactly one
     * error.
     */
    private fun <T> Single<T>.error(): Throwable = test().awaitDone(30, TimeUnit.SECONDS).errors().single()

    /**
     * The cast throws ClassCastException for any other throwable, which fails the test.
     */
    private fun Throwable.codeAndMessage() = (this as PGApiException).code to message

    /**
     * MockWebServer serves queued responses first in, first out: one per incoming request.
     */
    private fun answer(code: Int, body: String = "") = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    @Before
    fun setUp() {
        // API error codes are looked up in API_ERRORS, which adds the config's own codes.
        DI.provideConfig = { FakeConfig }
        server.start()
        // Retrofit needs a base URL that ends in a slash to resolve relative paths, and
        // server.url("/v1/") keeps it.
        api = apiAt(server.url("/v1/").toString())
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun `a list call sends the token and headers and reads the envelope into Db entities`() {
        answer(200, """{"data":[{"id":7,"timestamp":100,"companyId":3,"name":"Downtown","latitude":52.23,"longitude":21.01,
            "address":{"country":"PL","city":"Warsaw","postalCode":"00-001","line1":"Main 1","line2":null},
            "isHidden":false,"isDeleted":false,"description":null}],"errors":null}""")

        val clubs = api.getClubs("abc", 100).blockingGet()

        val address = Address(country = "PL", city = "Warsaw", postalCode = "00-001", line1 = "Main 1", line2 = null)
        val club = DbClub(id = 7, timestamp = 100, companyId = 3, name = "Downtown", latitude = 52.23, longitude = 21.01,
            address = address, isHidden = false, isDeleted = false, description = null)
        assertEquals(listOf(club), clubs)
        val request = server.takeRequest()
        // The timestamp argument goes out as a query parameter, and the token goes out as a bearer
        // Authorization header.
        assertEquals("GET /v1/Clubs?timestamp=100 HTTP/1.1", request.requestLine)
        assertEquals("bearer abc", request.getHeader("Authorization"))
        assertEquals("Test/1.0", request.getHeader("User-Agent"))
        assertEquals("pl", request.getHeader("Accept-Language"))
        assertEquals("Android", request.getHeader("X-Go-App-Platform"))
    }

    @Test
    fun `mutations post their params and answer EmptyResponse`() {
        answer(204)
        // Two responses for two calls: a 204 with no body and a 200 with an empty data object both
        // become EmptyResponse.
        answer(200, """{"data":{}}""")

        assertEquals(EmptyResponse, api.addClubToFavourites("abc", 5).blockingGet())
        assertEquals(EmptyResponse, api.cancelClassBooking("abc", 9).blockingGet())

        val favourite = server.takeRequest()
        assertEquals("POST /v1/FavouriteClubs/Add HTTP/1.1", favourite.requestLine)
        assertEquals("""{"clubId":5}""", favourite.body.readUtf8())
        // takeRequest returns requests in the order they were sent, so this is the cancellation's
        // body.
        assertEquals("""{"classBookingId":9}""", server.takeRequest().body.readUtf8())
    }

    @Test
    fun `disabled getters and getters without a membership answer an empty list without a request`() {
        assertEquals(emptyList<Any>(), api.getChallenges("abc", 0).blockingGet())
        assertEquals(emptyList<Any>(), api.getClassesBookings("abc", null, 0).blockingGet())
        // A count of zero shows these calls return before reaching the network.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun `a 401 answer fails as unauthorized, which logs the member out`() {
        answer(401)

        val error = api.getClubs("expired", 0).error()
        // A 401 with an empty body has no errors JSON, so the code is IncorrectErrorBody and the
        // message is empty.
        assertEquals("IncorrectErrorBody" to "", error.codeAndMessage())
        assertTrue(error.isUserUnauthorized())
    }

    @Test
    fun `API errors in a 4xx body become the client's exception with the first error's code`() {
        answer(400, """{"errors":[{"message":"Class not found","code":"ClassNotFound"},{"message":"x","code":"Other"}]}""")
        answer(404, """{"errors":[{"message":"No membership","code":"NoAccount"}]}""")
        answer(500, "<html>oops</html>")
        answer(429, """{"errors":[{"message":"ignored","code":"Ignored"}]}""")

        // Uses the queued 400. Only the first entry of the errors array counts; the second is
        // dropped.
        assertEquals("ClassNotFound" to "Class not found", api.bookClasses("abc", 9).error().codeAndMessage())
        // On list calls "NoAccount" means there is nothing to list.
        assertEquals(emptyList<DbClub>(), api.getClubs("abc", 0).blockingGet())
        // Uses the 500. Its HTML body is not the errors JSON, so the raw body becomes the message.
        assertEquals("IncorrectErrorBody" to "<html>oops</html>", api.getClubs("abc", 0).error().codeAndMessage())
        val tooMany = api.getClubs("abc", 0).error() as PGApiException
        // Uses the 429. Even with an errors body, the code is the status number and the message is
        // the cause's class name.
        assertEquals("429" to "HttpException", tooMany.code to tooMany.message)
        assertTrue(tooMany.cause is HttpException)
    }

    @Test
    fun `network failures become the client's exception, an unknown host as no network connection`() {
        // The .invalid top-level domain never resolves, which gives UnknownHostException without a
        // real network.
        val noHost = apiAt("http://no-such-host.invalid/v1/").getClubs("abc", 0).error() as PGApiException
        assertEquals("No network connection", noHost.message)
        assertTrue(noHost.cause is UnknownHostException)

        // Starting and then shutting down a server gives a URL with nothing listening on its port,
        // so connecting fails with an IOException.
        val closed = MockWebServer().apply { start() }
        val closedUrl = closed.url("/v1/").toString()
        closed.shutdown()
        val refused = apiAt(closedUrl).getClubs("abc", 0).error() as PGApiException
        // Failures that are not unknown hosts use the exception type's name as the message.
        assertEquals("IOException", refused.message)
        assertTrue(refused.cause is IOException)
    }
}
