/*
 * Stand-in for the gym vendor's backend: the Go API ("https://goapi2.gymvendor.example/v1/", the
 * default of PGAppConfig.apiUrl) that the app's Retrofit Service calls, and the outside services it
 * sends members to (payment pages, Facebook log-in, tracking-service OAuth, the club's check-in gate,
 * the mail the backend sends). None of them can be had here. This server answers every path of the
 * Service on 127.0.0.1 from a seed (seed.json) and the state it keeps while it runs; point the app at
 * it with -Dperfectgym.apiUrl=<apiUrl>.
 */
package com.talsatro.perfectgym.stubs.server

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * The stand-in API server. Tests start it on a free port and point the app at [apiUrl]; the
 * pages of the outside services live under [url] (see README, "Stand-in API server").
 */
class StandInServer(seed: String = defaultSeed(), private val log: Boolean = false) {
    private val gym = Gym(seed)
    private val server = MockWebServer()
    private val links = HashMap<String, Link>()
    private val images = HashMap<String, Pair<ByteArray, String>>()

    /** The server's root, e.g. "http://127.0.0.1:41234/": the outside services' pages. */
    val url get() = "http://127.0.0.1:${server.port}/"
    /** The API's base URL, what PGAppConfig.apiUrl must be (system property perfectgym.apiUrl). */
    val apiUrl get() = url + "v1/"

    /** Starts on the port (0: any free one). */
    fun start(port: Int = 0): StandInServer = apply {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    fun stop() = server.shutdown()

    /** How many calls have come in so far. */
    val requestCount get() = server.requestCount

    /** A copy of a table's rows as the server keeps them (its own "_" fields too), for tests to check what changed. */
    fun rows(table: String): List<Map<String, Any?>> = synchronized(gym) { gym.table(table).map { LinkedHashMap(it) } }

    /** Changes a row as the gym's staff would (e.g. a company that stops using the app); the app's next fetch brings it. */
    fun change(table: String, id: Any?, vararg changes: Pair<String, Any?>) = synchronized(gym) { gym.touch(gym.find(table, id)!!, *changes) }

    /** How many seconds late every answer comes, as over a slow network (0: at once). */
    @Volatile var lagSeconds = 0L

    /** The oldest app version (e.g. "1.17.0") the API still serves: calls that send an older X-Go-App-Version get HTTP 499. */
    @Volatile var minimumAppVersion: String? = null

    /** Ends every log-in session, as when tokens expire: later calls with those tokens get 401. */
    fun endSessions() = synchronized(gym) { gym.tokens.clear() }

    companion object {
        /** The seed member's credentials. */
        const val SEED_MEMBER_EMAIL = "anna.nowak@example.com"
        const val SEED_MEMBER_PASSWORD = "harbour2024"

        fun defaultSeed(): String = StandInServer::class.java.getResource("/seed.json")!!.readText()
    }

    /** A page of an outside service handed out as a link: opening it (with its form fields filled) does the action. */
    private class Link(val title: String, val returnUrl: String?, val fields: List<String>, val action: (Map<String, String>) -> String)

    private fun link(
        title: String, returnUrl: String? = null, fields: List<String> = emptyList(), id: String = gym.token(), action: (Map<String, String>) -> String
    ): String {
        links[id] = Link(title, returnUrl, fields, action)
        return "${url}link/$id"
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val response = try {
            synchronized(gym) { route(request) }
        } catch (e: ApiFailure) {
            json(e.status, mapOf("errors" to listOf(mapOf("message" to e.message, "code" to e.code))))
        } catch (e: Exception) {
            e.printStackTrace()
            json(500, mapOf("errors" to listOf(mapOf("message" to e.toString(), "code" to "ServerError"))))
        }
        if (log) println("${request.method} ${request.path} -> ${response.status}")
        return response.setHeadersDelay(lagSeconds, TimeUnit.SECONDS)
    }

    private fun route(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath
        if (!path.startsWith("/v1/")) return page(url, path.trim('/').split('/'))
        if (isTooOld(request.getHeader("X-Go-App-Version"))) throw ApiFailure("AppVersionNotSupported", "Update the app", 499)
        val name = path.removePrefix("/v1/")
        val call = Call(request, url)
        if (!name.startsWith("Authorize/") && name != "OnlineJoin") call.acc
        val handler = api["${request.method} $name"]
        val data = when {
            handler != null -> call.handler()
            request.method == "GET" && name in lists -> call.list(name)
            else -> throw ApiFailure("NotFound", "No endpoint ${request.method} $name", 404)
        }
        return json(200, mapOf("data" to if (data == Unit) emptyMap<String, Any>() else data))
    }

    /** Whether the app [version] is older than [minimumAppVersion], compared number by number. */
    private fun isTooOld(version: String?): Boolean {
        val minimum = minimumAppVersion?.split('.')?.map(String::toInt) ?: return false
        val given = version.orEmpty().split('.').map { it.toIntOrNull() ?: 0 }
        return minimum.indices.map { given.getOrElse(it) { 0 }.compareTo(minimum[it]) }.firstOrNull { it != 0 } == -1
    }

    private fun json(status: Int, body: Any?) =
        MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8").setBody(toJson(out(body)))

    /** What is sent: rows without the server's own fields, and "{base}" in texts made the server's URL. */
    private fun out(value: Any?): Any? = when (value) {
        is Map<*, *> -> value.filterKeys { !(it as String).startsWith("_") }.mapValues { out(it.value) }
        is List<*> -> value.map { out(it) }
        is String -> value.replace("{base}", url)
        else -> value
    }

    /** One API request: its body, query and the member whose token it carries. */
    private inner class Call(val request: RecordedRequest, val url: HttpUrl) {
        @Suppress("UNCHECKED_CAST")
        val body: Map<String, Any?> by lazy { request.body.readUtf8().takeIf { it.isNotBlank() }?.let { parseJson(it) as Map<String, Any?> } ?: emptyMap() }
        val acc: Row by lazy {
            val token = request.getHeader("Authorization")?.takeIf { it.startsWith("bearer ", true) }?.substring(7)
            gym.tokens[token]?.let { gym.find("Accounts", it) } ?: throw ApiFailure("InvalidToken", "Log in first", 401)
        }

        fun str(key: String) = body[key] as String? ?: fail("WorkflowError", "$key is missing")
        fun long(key: String) = body[key]?.long ?: fail("WorkflowError", "$key is missing")
        fun email(key: String) = str(key).trim().also { if (!it.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) fail("EmailValidationFailed") }
        fun query(key: String) = url.queryParameter(key)
        fun queryLong(key: String) = query(key)?.toLongOrNull() ?: fail("WorkflowError", "$key is missing")

        /** A list read: rows newer than the timestamp asked, of this member, of the companies the list is for. */
        fun list(table: String): List<Row> {
            val since = query("timestamp")?.toLongOrNull() ?: 0L
            gym.catchUp(acc)
            val companies: Set<Any?>? = when (table) {
                in publicLists -> null
                in companyLists -> setOf(queryLong("companyId"))
                in accountLists -> gym.companyIds(acc)
                else -> setOf((gym.selected(acc) ?: fail("NoAccount", "No membership selected"))["companyId"])
            }
            return gym.table(table).filter { row ->
                val owner = row["_account"]
                val company = row["companyId"] ?: row["_company"]
                row["timestamp"].long > since && (owner == null || owner == acc.id) &&
                    (companies == null || company == null || company in companies || (owner != null && table in accountLists))
            }
        }

        /** The client is a white-label app (else the universal one). */
        val whiteLabel get() = (body["clientApplicationInfo"] as Map<*, *>?)?.get("type") == "whitelabel"

        /** A white-label app gets no token until the account's email is confirmed: it signs up again to have the mail resent, and logs in once confirmed. */
        fun authorize(acc: Row): Map<String, Any?> =
            if (whiteLabel && acc["isEmailConfirmed"] != true) mapOf("token" to null, "action" to "WaitingForEmailConfirmation", "isEmailConfirmed" to false)
            else gym.authorize(acc)

        fun confirmationMail(acc: Row) = gym.mail(acc["email"], "Confirm your email address", link("Confirm ${acc["email"]}") {
            gym.touch(acc, "isEmailConfirmed" to true)
            "Your email address is confirmed."
        })

        fun connect(serviceId: Any?): Map<String, Any?> {
            val connection = gym.table("TrackingServiceConnections").firstOrNull { it["_account"] == acc.id && it["trackingServiceId"] == serviceId }
            if (connection == null) gym.insert("TrackingServiceConnections", "trackingServiceId" to serviceId, "isConnected" to true, "_account" to acc.id)
            else gym.touch(connection, "isConnected" to true, "isDeleted" to false)
            gym.table("TrackingServiceActivities").filter { it["trackingServiceId"] == serviceId }.forEach { activity ->
                if (gym.mine("ActivityConfigurations", acc).none { it["trackingServiceActivityId"] == activity.id })
                    gym.insert("ActivityConfigurations", "trackingServiceActivityId" to activity.id, "isTurnedOn" to true, "_account" to acc.id)
            }
            return mapOf("isSuccess" to true)
        }

        /** Joins a challenge or a competition (the app's lists of them are switched off, so only joining and leaving reach the server). */
        fun join(games: String, joins: String, key: String, signUpDue: String, result: String): Map<String, Any?> {
            val game = gym.find(games, long(key)) ?: fail("EventCanNotBeJoined", "No such game")
            gym.membershipAt(acc, game["companyId"])
            if (gym.time(game[signUpDue]).isBefore(gym.now())) fail("ClubGameJoinClosed")
            if (gym.mine(joins, acc).any { it[key] == game.id && it["isCanceled"] == false }) fail("EventCanNotBeJoined", "Already joined")
            val join = gym.insert(joins, key to game.id, "isCanceled" to false, "joinDate" to gym.iso(gym.now()), "endDate" to game["endDate"],
                "trackingServiceId" to (body["trackingServiceId"] ?: gym.perfectGymService()), "_account" to acc.id)
            return mapOf(result to join.id)
        }

        fun leave(joins: String, key: String) {
            gym.touch(gym.own(joins, acc, long(key))?.takeIf { it["isCanceled"] == false } ?: fail("WorkflowError", "Not joined"), "isCanceled" to true)
        }

        /** A page of an outside service that just sends the member back to the app. */
        fun returnLink(title: String, done: String) = mapOf("url" to link(title, str("callbackUrl")) { done })
    }

    private val publicLists = setOf("Companies", "Clubs", "Tags", "ClassTypeTags", "ClassTypeRatingSummaries", "TrackingServices", "TrackingServiceActivities")
    private val companyLists = setOf("Classes", "ClassTypes", "ClubLimits", "ClubContacts", "ClubEquipment", "ClubOpeningHours",
        "ClubOpeningHoursExceptions", "ClubPhotos", "ClubUrls", "Trainers", "TrainerClubs", "TrainerSkills", "PersonalTrainingTypes")
    private val accountLists = setOf("Accounts", "AccountNotificationsSettings", "RemoteAccounts", "Goals", "GoalProgresses", "TimelineActivities",
        "TimelineActivityStats", "TrackingServiceConnections", "ActivityConfigurations", "PushNotifications")
    /** Lists of the selected membership's company ("NoAccount" without one). */
    private val membershipLists = setOf("FeatureSettings", "ClassBookings", "ClassParticipants", "ClassVisits", "ClassRatings", "FavouriteClassTypes",
        "FavouriteClubs", "FavouriteTrainers", "PerfectScoreLevels", "PersonalTrainingBookings", "Products", "ProductCategories",
        "ProductProductCategories", "ProductClubs", "AccountProducts", "Contracts", "ContractCharges", "PaymentPlans", "Referrals",
        "ReferralPrizes", "ReferralRules")
    private val lists = publicLists + companyLists + accountLists + membershipLists

    /** Every other path of the Service, by method and path. */
    private val api: Map<String, Call.() -> Any?> = mapOf(
        // Auth
        "POST Authorize/Email" to {
            val acc = gym.accountByEmail(email("email")) ?: fail("AccountNotFound", "No account with this email")
            when (acc["_password"]) {
                null -> fail("FacebookAccountWithNoPassword")
                str("password") -> authorize(acc)
                else -> fail("InvalidLoginOrPassword")
            }
        },
        "POST Authorize/Facebook" to {
            val identity = gym.table("_FacebookTokens").firstOrNull { it["token"] == str("facebookToken") } ?: fail("InvalidFacebookAccount")
            val acc = gym.accountByEmail(identity["email"])
                ?: gym.createAccount(identity["email"] as String, null, identity["firstName"] as String, identity["lastName"] as String, confirmed = true)
            authorize(acc)
        },
        "POST Authorize/SignUp" to {
            val email = email("email")
            val password = str("password").also { if (it.length < 6) fail("PasswordValidationFailed", "A password has at least 6 characters") }
            val existing = gym.accountByEmail(email)
            if (existing?.get("_password") != null && (existing["isEmailConfirmed"] == true || existing["_password"] != password)) fail("EmailAlreadyExists")
            // Signing up again with the same password before confirming resends the confirmation mail.
            if (existing?.get("_password") != null) confirmationMail(existing)
            if (existing != null) authorize(gym.touch(existing, "_password" to password)) else {
                val member = gym.membersByEmail(email).firstOrNull()
                val first = str("firstName").trim().ifEmpty { member?.get("firstName") as String? ?: fail("FirstNameValidationFailed") }
                val last = str("lastName").trim().ifEmpty { member?.get("lastName") as String? ?: fail("LastNameValidationFailed") }
                val acc = gym.createAccount(email, password, first, last, confirmed = false)
                confirmationMail(acc)
                authorize(acc)
            }
        },
        "POST Authorize/VerifyEmail" to {
            val email = email("email")
            val acc = gym.accountByEmail(email)
            when {
                acc != null -> if (acc["_password"] != null) "LogIn" else "PasswordFb"
                gym.membersByEmail(email).isNotEmpty() || !whiteLabel -> "SignUp"
                else -> "OnlineJoin"
            }
        },
        "POST Authorize/ResetPassword" to {
            val acc = gym.accountByEmail(email("email")) ?: fail("AccountNotFound", "No account with this email")
            gym.mail(acc["email"], "Reset your password", link("Choose a new password", fields = listOf("password")) {
                if (it.getValue("password").length < 6) fail("PasswordValidationFailed", "A password has at least 6 characters")
                gym.touch(acc, "_password" to it["password"], "isEmailConfirmed" to true)
                "Your password is changed: log in with it in the app."
            })
        },
        "GET OnlineJoin" to {
            val companies = gym.table("Companies").filter { it["isActive"] == true }
            val company = companies.firstOrNull { it["_whiteLabelId"] == query("whiteLabelId") } ?: companies.first()
            link("Join ${company["name"]}", fields = listOf("email", "firstName", "lastName")) { form ->
                val email = form.getValue("email").trim()
                if (gym.membersByEmail(email).any { it["companyId"] == company.id }) return@link "$email is a member already."
                val member = gym.insert("_Members", "remoteId" to gym.newId(), "companyId" to company.id, "email" to email,
                    "firstName" to form["firstName"], "lastName" to form["lastName"],
                    "homeClubId" to gym.table("Clubs").first { it["companyId"] == company.id }.id)
                gym.accountByEmail(email)?.let { gym.linkMember(it, member) }
                "Welcome to ${company["name"]}! Your membership is ready: sign up in the app with $email."
            }
        },

        // Account
        "POST Account/AddEmail" to {
            val email = email("email")
            if (gym.accountByEmail(email) != null) fail("EmailAlreadyExists")
            gym.mail(email, "Confirm your additional email address", link("Confirm $email") {
                acc["_emails"] = (acc["_emails"] as List<*>?).orEmpty() + email
                "$email is added to your account."
            })
        },
        "POST Account/ResendEmailConfirmationLink" to {
            if (acc["isEmailConfirmed"] == true) fail("EmailAlreadyConfirmed")
            confirmationMail(acc)
        },
        "POST Account/Update" to {
            val first = str("firstName").trim().ifEmpty { fail("FirstNameValidationFailed") }
            val last = str("lastName").trim().ifEmpty { fail("LastNameValidationFailed") }
            (body["birthdate"] as String?)?.let { runCatching { LocalDate.parse(it) }.getOrElse { fail("WorkflowError", "birthdate is not a date") } }
            gym.touch(acc, "firstName" to first, "lastName" to last, "phoneNumber" to body["phoneNumber"], "birthDate" to body["birthdate"],
                "gender" to body["gender"], "nickName" to body["nickName"], "instagramUrl" to body["instagramSite"])
            gym.updateParticipant(acc)
            mapOf("accountId" to acc.id)
        },
        "POST Account/UpdatePhoto" to {
            val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary") ?: fail("InvalidImageFormat", "Not a multipart body")
            val (type, bytes) = MultipartReader(request.body, boundary).use { reader ->
                generateSequence { reader.nextPart() }.firstOrNull { it.headers["Content-Disposition"].orEmpty().contains("name=\"content\"") }
                    ?.let { it.headers["Content-Type"] to it.body.readByteArray() }
            } ?: fail("InvalidImageFormat", "No part named content")
            if (type?.startsWith("image/") != true || bytes.isEmpty()) fail("InvalidImageFormat")
            val name = "account-${acc.id}-${gym.tick()}.jpg"
            images[name] = bytes to type
            gym.touch(acc, "photoUrl" to "{base}images/$name")
            gym.updateParticipant(acc)
            mapOf("accountId" to acc.id)
        },
        "POST AccountNotificationsSettings/Update" to {
            val settings = gym.mine("AccountNotificationsSettings", acc).first()
            gym.touch(settings, *body.filterKeys { it in settings && it != "id" }.toList().toTypedArray())
        },
        "GET AccountPrivacySettings" to { gym.mine("AccountPrivacySettings", acc) },
        "POST AccountPrivacySettings/Update" to {
            val settings = gym.mine("AccountPrivacySettings", acc).first()
            gym.touch(settings, *body.filterKeys { it in settings }.toList().toTypedArray())
            gym.updateParticipant(acc)
        },
        // The club systems may know memberships the account lacks: link those with the account's email.
        "POST Account/RefreshUserData" to { gym.membersByEmail(acc["email"]).forEach { gym.linkMember(acc, it) } },
        "POST Account/StartApplication" to { acc.putIfAbsent("_started", gym.iso(gym.now())); Unit },

        // Memberships
        "POST RemoteAccounts/Select" to {
            val target = gym.own("RemoteAccounts", acc, long("remoteAccountId")) ?: fail("RemoteAccountNotFound")
            gym.mine("RemoteAccounts", acc).forEach { gym.touch(it, "isSelected" to (it === target)) }
        },
        "POST RemoteAccounts/Discover" to {
            val company = gym.find("Companies", long("companyId")) ?: fail("InvalidCompany")
            val member = gym.membersByEmail(email("email")).firstOrNull { it["companyId"] == company.id } ?: fail("RemoteAccountNotFound")
            if (gym.mine("RemoteAccounts", acc).any { it["remoteId"] == member["remoteId"] }) fail("RemoteAccountAlreadyExists")
            gym.mail(member["email"], "Link your ${company["name"]} membership", link("Link your membership at ${company["name"]}") {
                gym.linkMember(acc, member)
                "Your membership is linked to your app account."
            })
        },

        // Check-in: the code is what the club's gate reads; the gate is the page of the code's link.
        "POST CheckIn/QrCode" to {
            val club = gym.find("Clubs", queryLong("clubId")) ?: fail("WorkflowError", "No such club")
            gym.membershipAt(acc, club["companyId"])
            val code = "HF" + gym.token().replace("-", "").take(14).uppercase()
            val expires = gym.now().plusSeconds(60)
            link("Gate of ${club["name"]}", id = code) {
                when {
                    gym.table("_CheckIns").any { it["code"] == code } -> "This code was used already."
                    gym.now().isAfter(expires) -> "This code has expired."
                    else -> {
                        gym.insert("_CheckIns", "code" to code, "clubId" to club.id, "at" to gym.iso(gym.now()), "_account" to acc.id)
                        gym.timeline(acc, "ClubVisit", gym.perfectGymService(), gym.now(), "ClubName" to club["name"] as String)
                        "Welcome, ${acc["firstName"]}!"
                    }
                }
            }
            mapOf("code" to code, "validTimeInSeconds" to 60)
        },

        // Clubs
        "GET Clubs/WhoIsInCount" to { gym.whoIsIn() },
        "POST FavouriteClubs/Add" to { gym.favourite(acc, "FavouriteClubs", "clubId", clubId(), true) },
        "POST FavouriteClubs/Remove" to { gym.favourite(acc, "FavouriteClubs", "clubId", clubId(), false) },

        // Classes
        "POST Classes/Book" to {
            val booking = gym.bookClass(acc, long("classId"))
            mapOf("classBookingId" to booking.id, "isStandby" to booking["isStandby"])
        },
        "POST Classes/CancelBooking" to { gym.cancelClassBooking(acc, long("classBookingId")) },
        "POST ClassRatings/Rate" to { gym.rate(acc, long("classId"), long("rating")) },
        "POST ClassRatings/Dismiss" to { gym.rate(acc, long("classId"), null) },
        "POST FavouriteClassTypes/Add" to { gym.favourite(acc, "FavouriteClassTypes", "classTypeId", classTypeId(), true) },
        "POST FavouriteClassTypes/Remove" to { gym.favourite(acc, "FavouriteClassTypes", "classTypeId", classTypeId(), false) },
        "POST Classes/StreamingLink" to {
            val cls = gym.find("Classes", long("classId")) ?: fail("ClassNotFound")
            if (cls["isStreamingAvailable"] != true) fail("WorkflowError", "This class is not streamed")
            if (gym.mine("ClassBookings", acc).none { it["classesId"] == cls.id && it["isCanceled"] == false }) fail("WorkflowError", "Book the class first")
            val type = gym.find("ClassTypes", cls["classesTypeId"])!!
            mapOf("url" to link("Live stream: ${type["name"]}") { "${type["name"]} of ${cls["startDate"]} is streaming." })
        },
        "POST FacilityBooking/Link" to { returnLink("Book a facility", "Your facility booking is confirmed.") },
        "POST FamilyBooking/Link" to { returnLink("Book for your family", "Your family booking is confirmed.") },

        // Trainers and personal trainings
        "POST FavouriteTrainers/Add" to { gym.favourite(acc, "FavouriteTrainers", "trainerId", trainerId(), true) },
        "POST FavouriteTrainers/Remove" to { gym.favourite(acc, "FavouriteTrainers", "trainerId", trainerId(), false) },
        "GET PersonalTrainings" to { gym.personalTrainingSlots(queryLong("instructorId"), queryLong("clubId"), query("date")) },
        "POST PersonalTrainings/Book" to { mapOf("personalTrainingBookingId" to gym.bookPersonalTraining(acc, body).id) },
        "POST PersonalTrainings/Cancel" to { mapOf("personalTrainingBookingId" to gym.cancelPersonalTraining(acc, long("personalTrainingBookingId")).id) },
        "POST PersonalTrainings/Link" to { returnLink("Personal training", "Buy a PT pack in the app's shop to book sessions.") },

        // Products, payments and contracts
        "GET Products/DiscountedPrices" to {
            gym.prices(acc, url.queryParameterValues("productId").mapNotNull { it?.toLongOrNull() }, queryLong("clubId"))
        },
        "POST Payments/Link" to {
            val club = gym.find("Clubs", long("clubId")) ?: fail("WorkflowError", "No such club")
            gym.membershipAt(acc, club["companyId"])
            @Suppress("UNCHECKED_CAST") val products = (body["products"] as Map<String, Any?>?).orEmpty()
            val charges = (body["contractChargesIds"] as List<*>?).orEmpty().map { gym.own("ContractCharges", acc, it) ?: fail("WorkflowError", "No such charge") }
            if (products.isEmpty() && charges.isEmpty()) fail("WorkflowError", "Nothing to pay")
            products.forEach { (id, count) ->
                if (gym.find("Products", id.toLongOrNull())?.get("isAvailable") != true || count.long < 1) fail("UserProductValidationError", "Product $id can't be bought")
            }
            val prices = gym.prices(acc, products.keys.map { it.toLong() }, club.id)
            val total = prices.sumOf { it["gross"] as Double * products.getValue(it["productId"].toString()).long } +
                charges.sumOf { it["toPayValue"].toString().toDouble() }
            val currency = prices.firstOrNull()?.get("_currency") ?: charges.first()["toPayCurrencyIso"]
            val payment = gym.insert("_Payments", "status" to "InProgress", "clubId" to club.id, "products" to products,
                "contractChargesIds" to charges.map { it.id }, "_account" to acc.id)
            val paymentId = payment.id.toString()
            val back = str("callbackUrl").let { it + (if ('?' in it) "&" else "?") + "paymentId=$paymentId" }
            // Opening this page without a "cancel" field counts as paid: no card or other payment
            // details are asked for, as a real payment page would ask.
            val url = link("Pay %.2f %s at ${club["name"]}".format(total, currency), back) {
                when {
                    payment["status"] == "Succeed" -> "Paid already."
                    it["cancel"] != null -> "The payment is cancelled.".also { gym.touch(payment, "status" to "Failed") }
                    else -> "Paid. Thank you!".also { gym.settle(payment) }
                }
            }
            mapOf("url" to url, "paymentId" to paymentId)
        },
        "GET Payments/Status" to {
            gym.mine("_Payments", acc).firstOrNull { it.id.toString() == query("paymentId") }?.get("status") ?: fail("WorkflowError", "No such payment")
        },
        "POST Contracts/CreateLink" to {
            val membership = gym.selected(acc) ?: fail("NoAccount")
            val plans = gym.table("PaymentPlans").filter { it["companyId"] == membership["companyId"] && it["isDeleted"] == false }
            mapOf("url" to link("Sign a membership contract", str("callbackUrl")) { form ->
                val plan = plans.firstOrNull { it.id.toString() == form["paymentPlanId"] } ?: plans.first()
                val current = gym.mine("Contracts", acc).firstOrNull { it["status"] == "Current" }
                val start = current?.let { gym.time(it["endDate"]) } ?: gym.now()
                val months = plan["commitmentPeriodMonths"].long
                val contract = gym.insert("Contracts", "status" to if (current == null) "Current" else "Future", "startDate" to gym.iso(start),
                    "cancelDate" to null, "endDate" to gym.iso(start.plusMonths(months).plusDays(plan["commitmentPeriodDays"].long)),
                    "companyId" to plan["companyId"], "paymentPlanId" to plan.id, "remoteAccountId" to membership.id, "_account" to acc.id)
                gym.insert("ContractCharges", "dueDate" to gym.iso(start), "amountGross" to plan["value"], "amountCurrencyIso" to plan["currencyIso"],
                    "toPayValue" to plan["value"], "toPayCurrencyIso" to plan["currencyIso"], "description" to "Membership fee", "type" to "MEMBERSHIP",
                    "contractId" to contract.id, "accountId" to acc.id, "companyId" to plan["companyId"], "remoteAccountId" to membership.id, "_account" to acc.id)
                "Your contract \"${plan["name"]}\" is signed; its first fee is due ${gym.time(contract["startDate"]).toLocalDate()}."
            })
        },
        "POST Contracts/FreezeLink" to {
            val contract = gym.own("Contracts", acc, long("contractId"))?.takeIf { it["status"] == "Current" } ?: fail("WorkflowError", "No current contract")
            mapOf("url" to link("Freeze your contract for 30 days", str("callbackUrl")) {
                gym.touch(contract, "endDate" to gym.iso(gym.time(contract["endDate"]).plusDays(30)))
                gym.mine("Contracts", acc).filter { it["status"] == "Future" }
                    .forEach { gym.touch(it, "startDate" to gym.iso(gym.time(it["startDate"]).plusDays(30)), "endDate" to gym.iso(gym.time(it["endDate"]).plusDays(30))) }
                gym.insert("ContractCharges", "dueDate" to gym.iso(gym.now()), "amountGross" to "10.00", "amountCurrencyIso" to "EUR", "toPayValue" to "10.00",
                    "toPayCurrencyIso" to "EUR", "description" to "Freeze fee", "type" to "FREEZE", "contractId" to contract.id, "accountId" to acc.id,
                    "companyId" to contract["companyId"], "remoteAccountId" to contract["remoteAccountId"], "_account" to acc.id)
                "Your contract is frozen for 30 days; it now ends ${gym.time(contract["endDate"]).toLocalDate()}."
            })
        },

        // Club games
        "POST Challenges/Join" to { join("_Challenges", "_ChallengeJoins", "challengeId", "signUpDueDateUtc", "challengeJoinId") },
        "POST Challenges/Drop" to { leave("_ChallengeJoins", "challengeJoinId") },
        "POST Competitions/Join" to { join("_Competitions", "_CompetitionJoins", "competitionId", "signUpDueDate", "competitionJoinId") },
        "POST Competitions/Leave" to { leave("_CompetitionJoins", "competitionJoinId") },

        // Perfect Score, goals and referrals
        "GET PerfectScores" to { gym.catchUp(acc); listOf(mapOf("id" to 1L, "points" to gym.perfectScore(acc))) },
        "POST Goals/Create" to {
            if (gym.mine("Goals", acc).any { it["status"] == "Active" }) fail("ActiveGoalExists")
            val goal = str("targetActivityGoal")
            val type = body["targetActivityType"] as String?
            if (goal == "Distance" && type in setOf("ClubVisit", "ClassVisit", "DailyActivity") || goal == "Steps" && type !in setOf(null, "DailyActivity"))
                fail("InvalidActivityTypeAndGoalMapping")
            val service = body["trackingServiceId"]
            if (service != null && gym.mine("TrackingServiceConnections", acc).none { it["trackingServiceId"] == service && it["isConnected"] == true })
                fail("WorkflowError", "The tracking service is not connected")
            if (long("targetActivityValue") < 1) fail("WorkflowError", "The target must be above zero")
            mapOf("goalId" to gym.insert("Goals", "name" to str("name").trim().ifEmpty { fail("WorkflowError", "A goal needs a name") },
                "status" to "Active", "targetActivityGoal" to goal, "goalTimePeriod" to "Weekly", "activityType" to (type ?: "Unknown"),
                "targetValue" to long("targetActivityValue"), "startDate" to gym.iso(gym.now()), "endDate" to null,
                "trackingServiceId" to service, "_account" to acc.id).id)
        },
        "POST Goals/End" to {
            val goal = gym.own("Goals", acc, long("goalId"))?.takeIf { it["status"] == "Active" } ?: fail("WorkflowError", "No active goal")
            mapOf("goalId" to gym.touch(goal, "status" to "Completed", "endDate" to gym.iso(gym.now())).id)
        },
        "POST Referrals/Generate" to {
            val company = gym.find("Companies", (gym.selected(acc) ?: fail("NoAccount"))["companyId"])!!
            val code = acc.getOrPut("_referralCode") { gym.token().take(8) } as String
            val url = link("${acc["firstName"]} invites you to ${company["name"]}", fields = listOf("firstName", "lastName"), id = code) { form ->
                gym.insert("Referrals", "refereeFirstName" to form["firstName"], "refereeLastName" to form["lastName"]?.ifBlank { null },
                    "status" to "InvitationSent", "clubId" to null, "_account" to acc.id, "_company" to company.id)
                "Thanks, ${form["firstName"]}! Show this invitation at any ${company["name"]} club for a free day pass."
            }
            mapOf("url" to url, "defaultMessage" to "Join me at ${company["name"]}!")
        },

        // Activities and integrations
        "POST TimelineActivities/Delete" to {
            val activity = gym.own("TimelineActivities", acc, long("timelineElementId")) ?: fail("WorkflowError", "No such activity")
            gym.touch(activity, "isDeleted" to true)
            gym.table("TimelineActivityStats").filter { it["activityId"] == activity.id }.forEach { gym.touch(it, "isDeleted" to true) }
        },
        "POST ActivityConfigurations/Update" to {
            val activityId = long("trackingServiceActivityId")
            gym.find("TrackingServiceActivities", activityId) ?: fail("WorkflowError", "No such activity")
            val configuration = gym.mine("ActivityConfigurations", acc).firstOrNull { it["trackingServiceActivityId"] == activityId }
            if (configuration == null) gym.insert("ActivityConfigurations", "trackingServiceActivityId" to activityId, "isTurnedOn" to body["isTurnedOn"], "_account" to acc.id)
            else gym.touch(configuration, "isTurnedOn" to body["isTurnedOn"])
        },
        "GET TrackingServices/RequestToken" to {
            val service = oauthService(queryLong("trackingServiceId"), "OAuth1") ?: fail("InvalidOAuth1Parameters")
            mapOf("requestToken" to gym.insert("_OAuth", "token" to gym.token(), "trackingServiceId" to service.id, "verifier" to null)["token"])
        },
        "POST TrackingServices/ConnectOAuth1" to {
            gym.table("_OAuth").firstOrNull {
                it["token"] == str("requestToken") && it["verifier"] == str("verifier") && it["trackingServiceId"] == long("trackingServiceId") && it["isDeleted"] == false
            }?.let { gym.touch(it, "isDeleted" to true) } ?: fail("InvalidOAuth1Parameters")
            connect(long("trackingServiceId"))
        },
        "POST TrackingServices/ConnectOAuth2" to {
            gym.table("_OAuth").firstOrNull { it["code"] == str("authCode") && it["trackingServiceId"] == long("trackingServiceId") && it["isDeleted"] == false }
                ?.let { gym.touch(it, "isDeleted" to true) } ?: fail("InvalidOAuth2Parameters")
            connect(long("trackingServiceId"))
        },
        "POST TrackingServices/Disconnect" to {
            val connection = gym.own("TrackingServiceConnections", acc, long("trackingServiceConnectionId")) ?: fail("WorkflowError", "No such connection")
            if (connection["trackingServiceId"] == gym.perfectGymService()) fail("InternalTrackingService")
            gym.touch(connection, "isConnected" to false)
        },

        // Push notifications and devices
        "POST Devices/Register" to {
            val device = gym.mine("_Devices", acc).firstOrNull { it["deviceToken"] == str("deviceToken") }
                ?: gym.insert("_Devices", "registrationId" to gym.token(), "deviceToken" to str("deviceToken"), "platform" to str("platform"), "_account" to acc.id)
            mapOf("registrationId" to device["registrationId"])
        },
        "POST Devices/Update" to { gym.touch(device(), "deviceToken" to str("deviceToken"), "platform" to str("platform")) },
        "POST Devices/Unregister" to { gym.touch(device(), "isDeleted" to true) },
        "POST PushNotifications/SendTest" to {
            val recipient = gym.find("Accounts", long("recipientId")) ?: fail("AccountNotFound")
            gym.insert("PushNotifications", "companyId" to (gym.selected(acc)?.get("companyId") ?: 0L), "content" to str("content"),
                "sentDate" to gym.iso(gym.now()), "subject" to str("title"), "isRead" to false, "_account" to recipient.id,
                "_objectType" to body["objectType"], "_objectId" to body["objectId"])
        }
    )

    private fun Call.clubId() = long("clubId").also { gym.find("Clubs", it) ?: fail("WorkflowError", "No such club") }
    private fun Call.classTypeId() = long("classTypeId").also { gym.find("ClassTypes", it) ?: fail("WorkflowError", "No such class type") }
    private fun Call.trainerId() = long("instructorId").also { gym.find("Trainers", it) ?: fail("WorkflowError", "No such trainer") }
    private fun Call.device() = gym.mine("_Devices", acc).firstOrNull { it["registrationId"] == str("registrationId") } ?: fail("InvalidRegistrationId")

    private fun oauthService(id: Any?, method: String) =
        gym.find("TrackingServices", id)?.takeIf { (it["connectionDetails"] as Map<*, *>?)?.get("authMethod") == method }

    // The outside services' pages

    private fun page(url: HttpUrl, path: List<String>): MockResponse {
        val form = url.queryParameterNames.associateWith { url.queryParameter(it).orEmpty() }
        return when (path[0]) {
            "link" -> {
                val link = path.getOrNull(1)?.let { links[it] } ?: return html(404, "Not found", "This link is unknown or the server was restarted.")
                if (link.fields.any { form[it].isNullOrBlank() }) html(200, link.title, "", fields = link.fields)
                else try {
                    html(200, link.title, esc(link.action(form)), link.returnUrl)
                } catch (e: ApiFailure) {
                    html(400, link.title, e.message.orEmpty(), fields = link.fields)
                }
            }
            // A tracking service's authorization page: the member grants access and goes back to the app with an OAuth 1
            // verifier for the request token, or an OAuth 2 code, which the app's connect call then redeems.
            "oauth" -> {
                val service = oauthService(path.getOrNull(2)?.toLongOrNull(), "OAuth${path.getOrNull(1)}")
                    ?: return html(404, "Not found", "No such tracking service.")
                val redirect = (service["connectionDetails"] as Map<*, *>)["redirectUrl"]
                // Access is granted as soon as the page is opened, with no sign-in at the tracking
                // service and no consent step, both of which an OAuth provider's authorization
                // page normally asks for.
                if (path[1] == "1") {
                    val request = gym.table("_OAuth").firstOrNull { it["token"] == form["oauth_token"] && it["trackingServiceId"] == service.id }
                        ?: return html(400, service["type"] as String, "Unknown request token.")
                    val verifier = request["verifier"] ?: gym.token().take(8).also { request["verifier"] = it }
                    html(200, "${service["type"]}: access granted", "The gym app may now read your activities.",
                        "$redirect?oauth_token=${form["oauth_token"]}&oauth_verifier=$verifier")
                } else {
                    val code = gym.insert("_OAuth", "code" to gym.token(), "trackingServiceId" to service.id)["code"]
                    html(200, "${service["type"]}: access granted", "The gym app may now read your activities.", "$redirect?code=$code")
                }
            }
            // Facebook's log-in: gives an access token for the identity typed in, which Authorize/Facebook accepts.
            "facebook" -> if (listOf("email", "firstName", "lastName").any { form[it].isNullOrBlank() })
                    html(200, "Log in with Facebook", "", fields = listOf("email", "firstName", "lastName"))
                else html(200, "Facebook access token", "<code id=\"token\">" + gym.insert("_FacebookTokens", "token" to "fb" + gym.token().replace("-", ""),
                    "email" to form["email"], "firstName" to form["firstName"], "lastName" to form["lastName"])["token"] + "</code>")
            "mail" -> html(200, "Mail to ${form["to"].orEmpty()}", gym.table("_Mail").filter { form["to"] == null || it["to"] == form["to"] }
                .joinToString("") { "<p>${it["sentDate"]} to ${esc(it["to"])}: <a href=\"${it["link"]}\">${esc(it["subject"])}</a></p>" })
            "images" -> images[path.getOrNull(1)]?.let { (bytes, type) -> MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(bytes)) }
                ?: MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(placeholder(path.getOrNull(1).orEmpty())))
            else -> html(200, "Stand-in API server", "The API is at <a href=\"/v1/\">/v1/</a>; mail sent by it is at <a href=\"/mail\">/mail</a>.")
        }
    }

    private fun esc(text: Any?) = text.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun html(status: Int, title: String, text: String, returnUrl: String? = null, fields: List<String> = emptyList()) =
        MockResponse().setResponseCode(status).setHeader("Content-Type", "text/html; charset=utf-8").setBody(
            "<!DOCTYPE html><html><head><title>${esc(title)}</title></head><body><h1>${esc(title)}</h1><p>$text</p>" +
                (if (fields.isEmpty()) "" else "<form method=\"get\">" +
                    fields.joinToString("") { "<p><label>$it <input name=\"$it\"></label></p>" } + "<button>Send</button></form>") +
                (returnUrl?.let { "<p><a id=\"return\" href=\"${esc(it)}\">Back to the app</a></p>" } ?: "") + "</body></html>"
        )

    /** A plain coloured picture for every image the seed names. */
    private fun placeholder(name: String): ByteArray {
        val image = BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(Color.HSBtoRGB((name.hashCode() and 0xff) / 255f, 0.35f, 0.85f)); fillRect(0, 0, 320, 200); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}

/** Runs the server until stopped: the port is the first argument (0 or none: any free port). */
fun main(args: Array<String>) {
    val server = StandInServer(log = true).start(args.firstOrNull()?.toInt() ?: 0)
    println("Stand-in API server: ${server.apiUrl} (pages and mail at ${server.url})")
    println("Seed member: ${StandInServer.SEED_MEMBER_EMAIL} / ${StandInServer.SEED_MEMBER_PASSWORD}")
    Thread.currentThread().join()
}
