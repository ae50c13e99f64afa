/*
 * Runs the gym back office for the app's API entirely in memory. At construction it parses seed
 * JSON into tables of rows, turning seed dates into dates relative to today. It expands a weekly
 * class schedule into dated classes from yesterday to a week ahead, and replays the seeded
 * bookings through the same booking code members use. Nothing is written to disk, so every change
 * made while the server runs is gone when its process ends, unlike a real back office, which keeps
 * its data.
 */
package com.talsatro.perfectgym.stubs.server

import com.squareup.moshi.Moshi
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.math.roundToLong

/** One stored row: the fields of the app's class, plus the server's own fields (named "_..."), which are never sent. */
typealias Row = MutableMap<String, Any?>

/** A failure the API reports: its error code (a key of the app's API_ERRORS) and the HTTP status. */
class ApiFailure(val code: String, message: String = code, val status: Int = 400) : RuntimeException(message)

internal fun fail(code: String, message: String = code): Nothing = throw ApiFailure(code, message)

private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()

/** Parses JSON; whole numbers come out as Long (Moshi reads every number as Double). */
internal fun parseJson(text: String): Any? = whole(json.fromJson(text))

internal fun toJson(value: Any?): String = json.toJson(value)

private fun whole(value: Any?): Any? = when (value) {
    is Double -> if (value == Math.rint(value) && Math.abs(value) < 1e15) value.toLong() else value
    is Map<*, *> -> value.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key as String to whole(it.value) }
    is List<*> -> value.mapTo(ArrayList()) { whole(it) }
    else -> value
}

internal val Any?.long get() = (this as Number).toLong()
internal val Row.id get() = this["id"].long

/**
 * The gym company's back office as the stand-in keeps it: tables of rows loaded from the seed, and
 * everything members change while the server runs. Every change stamps the row with a fresh
 * timestamp, so a list asked for with a timestamp returns only what changed after it. Callers
 * hold the lock (synchronized on this object).
 */
internal class Gym(seedText: String) {
    val zone: ZoneId = ZoneId.systemDefault()
    private val today: LocalDate = LocalDate.now(zone)
    val tables = LinkedHashMap<String, MutableList<Row>>()
    /** User tokens handed out at log-in, to the account id. */
    val tokens = HashMap<String, Long>()
    private var lastTick = 0L
    private var lastId = 100_000L

    fun tick(): Long = maxOf(System.currentTimeMillis(), lastTick + 1).also { lastTick = it }
    fun newId() = ++lastId
    fun now(): ZonedDateTime = ZonedDateTime.now(zone)
    fun iso(time: ZonedDateTime): String = time.truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
    fun isoUtc(time: ZonedDateTime) = iso(time.withZoneSameInstant(ZoneOffset.UTC))
    fun time(iso: Any?): ZonedDateTime = ZonedDateTime.parse(iso as String)
    fun token() = UUID.randomUUID().toString()

    fun table(name: String) = tables.getOrPut(name) { mutableListOf() }
    fun find(table: String, id: Any?): Row? = table(table).firstOrNull { it["id"] == id && it["isDeleted"] != true }
    fun own(table: String, acc: Row, id: Any?): Row? = find(table, id)?.takeIf { it["_account"] == acc.id }
    fun mine(table: String, acc: Row) = table(table).filter { it["_account"] == acc.id && it["isDeleted"] != true }

    fun insert(table: String, vararg fields: Pair<String, Any?>): Row =
        linkedMapOf<String, Any?>("id" to newId(), "isDeleted" to false).apply { putAll(fields); put("timestamp", tick()) }.also { table(table) += it }

    /** Applies the changes and stamps the row, if anything changed. */
    fun touch(row: Row, vararg changes: Pair<String, Any?>): Row {
        if (changes.any { row[it.first] != it.second }) row.putAll(changes).also { row["timestamp"] = tick() }
        return row
    }

    init {
        @Suppress("UNCHECKED_CAST")
        val seed = resolve(parseJson(seedText)) as Map<String, Any?>
        val start = tick()
        val replayed = listOf("_about", "ClassSchedule", "ClassBookings", "PersonalTrainingBookings")
        seed.filterKeys { it !in replayed }.forEach { (name, rows) ->
            @Suppress("UNCHECKED_CAST")
            (rows as List<Row>).forEach { table(name) += linkedMapOf<String, Any?>("isDeleted" to false, "timestamp" to start).apply { putAll(it) } }
        }
        @Suppress("UNCHECKED_CAST") val schedule = seed["ClassSchedule"] as List<Row>
        for (entry in schedule) for (day in -1L..7L) {
            if ((entry["days"] as List<*>?)?.contains(day) == false) continue
            val begin = today.plusDays(day).atTime(LocalTime.parse(entry["time"] as String)).atZone(zone)
            table("Classes") += linkedMapOf(
                "id" to entry.id * 10 + day + 1, "timestamp" to start, "isDeleted" to false,
                "isReservationRequired" to entry["isReservationRequired"], "startDate" to iso(begin),
                "endDate" to iso(begin.plusMinutes(entry["minutes"].long)), "attendeesCount" to entry["booked"],
                "attendeesLimit" to entry["attendeesLimit"], "attendeesStandbyLimit" to entry["attendeesStandbyLimit"],
                "classesTypeId" to entry["classesTypeId"], "trainerId" to entry["trainerId"], "clubId" to entry["clubId"],
                "companyId" to find("Clubs", entry["clubId"])!!["companyId"], "clubZone" to entry["clubZone"],
                "isStreamingAvailable" to entry["isStreamingAvailable"], "_base" to entry["booked"]
            )
        }
        @Suppress("UNCHECKED_CAST")
        for (b in seed["ClassBookings"] as List<Row>) bookClass(find("Accounts", b["_account"])!!, b["classesId"].long, replay = true)
        @Suppress("UNCHECKED_CAST")
        for (b in seed["PersonalTrainingBookings"] as List<Row>) bookPersonalTraining(find("Accounts", b["_account"])!!, b)
    }

    /** Seed dates: "@N" is midnight N days from today, "@N HH:mm" that day at that time. */
    private fun resolve(value: Any?): Any? = when {
        value is String && value.matches(Regex("@-?\\d+( \\d\\d:\\d\\d)?")) -> value.drop(1).split(" ").let {
            iso(today.plusDays(it[0].toLong()).atTime(if (it.size > 1) LocalTime.parse(it[1]) else LocalTime.MIDNIGHT).atZone(zone))
        }
        value is Map<*, *> -> value.mapValuesTo(LinkedHashMap()) { resolve(it.value) }
        value is List<*> -> value.mapTo(ArrayList()) { resolve(it) }
        else -> value
    }

    // Accounts and memberships

    fun accountByEmail(email: Any?) = table("Accounts").firstOrNull { (it["email"] as String).equals(email as String?, true) && it["isDeleted"] != true }
    fun membersByEmail(email: Any?) = table("_Members").filter { (it["email"] as String).equals(email as String?, true) }
    fun companyIds(acc: Row) = mine("RemoteAccounts", acc).map { it["companyId"].long }.toSet()
    fun selected(acc: Row) = mine("RemoteAccounts", acc).firstOrNull { it["isSelected"] == true }

    /** The member's remote account at the company (the selected one first), or the API's "NoAccount". */
    fun membershipAt(acc: Row, companyId: Any?): Row =
        mine("RemoteAccounts", acc).filter { it["companyId"] == companyId }.maxByOrNull { it["isSelected"] == true } ?: fail("NoAccount", "No membership at this company")

    fun authorize(acc: Row): Map<String, Any?> {
        val token = token().also { tokens[it] = acc.id }
        val confirmed = acc["isEmailConfirmed"] == true
        return mapOf("token" to token, "action" to if (confirmed) null else "WaitingForEmailConfirmation", "isEmailConfirmed" to confirmed)
    }

    fun createAccount(email: String, password: String?, first: String, last: String, confirmed: Boolean): Row {
        val acc = insert("Accounts", "email" to email, "firstName" to first, "lastName" to last, "birthDate" to null, "phoneNumber" to null,
            "gender" to null, "photoUrl" to null, "isEmailConfirmed" to confirmed, "instagramUrl" to null, "nickName" to null,
            "_password" to password, "_perfectScoreBase" to 0L)
        acc["_account"] = acc.id
        insert("AccountNotificationsSettings", "id" to acc.id, "isClubNotificationsActive" to true, "isBookingsNotificationsActive" to true,
            "isClubGamesAndGoalsNotificationsActive" to true, "isDealsAndOffersNotificationsActive" to false, "isSmsNotificationsActive" to false,
            "isEmailNotificationsActive" to true, "isPushNotificationsChannelActive" to true, "isClassReminderActive" to true,
            "minutesBeforeClassReminderConfiguration" to 60L, "_account" to acc.id)
        insert("AccountPrivacySettings", "showUserClassBookings" to true, "showUserOnPerfectScoreLeaderboard" to true,
            "showUserOnClubGamesLeaderboards" to true, "_account" to acc.id)
        insert("TrackingServiceConnections", "trackingServiceId" to perfectGymService(), "isConnected" to true, "_account" to acc.id)
        membersByEmail(email).forEach { linkMember(acc, it) }
        return acc
    }

    /** Links a member record of a company's system to the account as a remote account. */
    fun linkMember(acc: Row, member: Row): Row {
        mine("RemoteAccounts", acc).firstOrNull { it["remoteId"] == member["remoteId"] && it["companyId"] == member["companyId"] }?.let { return it }
        return insert("RemoteAccounts", "companyId" to member["companyId"], "homeClubId" to member["homeClubId"],
            "isSelected" to (selected(acc) == null), "remoteId" to member["remoteId"], "_account" to acc.id)
    }

    fun perfectGymService() = table("TrackingServices").first { it["type"] == "PerfectGym" }.id

    /** Mail the server "sent": tests and people read it at /mail. */
    fun mail(to: Any?, subject: String, link: String) {
        // Only adds a row to the _Mail table; no message leaves the server, whereas real mail
        // would reach the recipient's inbox.
        insert("_Mail", "to" to to, "subject" to subject, "link" to link, "sentDate" to iso(now()))
    }

    // Classes

    private fun bookingsOf(classId: Long) = table("ClassBookings").filter { it["classesId"] == classId && it["isCanceled"] == false }

    fun bookClass(acc: Row, classId: Long, replay: Boolean = false): Row {
        val cls = find("Classes", classId) ?: fail("ClassNotFound", "No class $classId")
        val membership = membershipAt(acc, cls["companyId"])
        if (!replay && time(cls["startDate"]).isBefore(now())) fail("EventCanNotBeJoined", "The class has started")
        val bookings = bookingsOf(classId)
        if (bookings.any { it["_account"] == acc.id }) fail("WorkflowError", "Already booked on this class")
        val standbys = bookings.count { it["isStandby"] == true }
        val standby = cls["attendeesLimit"]?.let { cls["attendeesCount"].long >= it.long } ?: false
        if (standby && standbys >= cls["attendeesStandbyLimit"].long) fail("WorkflowError", "The class and its standby list are full")
        val booking = insert("ClassBookings", "classesId" to classId, "isStandby" to standby, "isCanceled" to false,
            "standbyPosition" to if (standby) standbys + 1L else null, "_account" to acc.id, "_remote" to membership.id)
        insert("ClassParticipants", *participant(acc), "isStandby" to standby, "isCanceled" to false, "classesId" to classId,
            "_company" to cls["companyId"], "_booking" to booking.id, "_owner" to acc.id)
        recount(cls)
        return booking
    }

    /** How the member shows on class participant lists: by name and photo, unless the privacy settings hide the bookings. */
    private fun participant(acc: Row): Array<Pair<String, Any?>> {
        val shown = mine("AccountPrivacySettings", acc).firstOrNull()?.get("showUserClassBookings") != false
        return arrayOf("firstName", "lastName", "photoUrl").map { it to acc[it].takeIf { shown } }.toTypedArray()
    }

    /** After a profile or privacy change: the member's entries on participant lists follow. */
    fun updateParticipant(acc: Row) = table("ClassParticipants").filter { it["_owner"] == acc.id }.forEach { touch(it, *participant(acc)) }

    fun cancelClassBooking(acc: Row, bookingId: Any?) {
        val booking = own("ClassBookings", acc, bookingId)?.takeIf { it["isCanceled"] == false } ?: fail("WorkflowError", "No such booking")
        val cls = find("Classes", booking["classesId"])!!
        if (time(cls["startDate"]).isBefore(now())) fail("WorkflowError", "The class has started")
        setBooking(booking, canceled = true, standby = booking["isStandby"] == true)
        if (booking["isStandby"] == false) bookingsOf(cls.id).filter { it["isStandby"] == true }.minByOrNull { it["standbyPosition"].long }
            ?.let { setBooking(it, canceled = false, standby = false) }
        bookingsOf(cls.id).filter { it["isStandby"] == true }.sortedBy { it["standbyPosition"].long }
            .forEachIndexed { i, b -> touch(b, "standbyPosition" to i + 1L) }
        recount(cls)
    }

    private fun setBooking(booking: Row, canceled: Boolean, standby: Boolean) {
        val position = if (standby && !canceled) booking["standbyPosition"] else null
        touch(booking, "isCanceled" to canceled, "isStandby" to standby, "standbyPosition" to position)
        table("ClassParticipants").filter { it["_booking"] == booking.id }.forEach { touch(it, "isCanceled" to canceled, "isStandby" to standby) }
    }

    private fun recount(cls: Row) = touch(cls, "attendeesCount" to cls["_base"].long + bookingsOf(cls.id).count { it["isStandby"] == false })

    /** Rates (or, with a null rating, dismisses) a class visit; the class type's summary follows. */
    fun rate(acc: Row, visitId: Any?, rating: Long?) {
        val visit = own("ClassVisits", acc, visitId) ?: fail("ClassNotFound", "No such class visit")
        if (rating != null && rating !in 1L..5L) fail("PointsNotInCorrectRange", "A rating is 1 to 5")
        if (table("ClassRatings").any { it["classVisitId"] == visit.id && it["isDeleted"] == false }) fail("WorkflowError", "Already rated")
        insert("ClassRatings", "rating" to rating, "classVisitId" to visit.id, "companyId" to visit["companyId"], "_account" to acc.id)
        if (rating == null) return
        val summary = table("ClassTypeRatingSummaries").firstOrNull { it["classTypeId"] == visit["_classTypeId"] && it["clubId"] == null }
            ?: insert("ClassTypeRatingSummaries", "rating" to 0.0, "ratingsCount" to 0L, "classTypeId" to visit["_classTypeId"],
                "companyId" to visit["companyId"], "clubId" to null)
        val count = summary["ratingsCount"].long
        val average = ((summary["rating"] as Number).toDouble() * count + rating) / (count + 1)
        touch(summary, "rating" to (average * 100).roundToLong() / 100.0, "ratingsCount" to count + 1)
    }

    fun favourite(acc: Row, table: String, key: String, id: Any?, on: Boolean) {
        val row = table(table).firstOrNull { it["_account"] == acc.id && it[key] == id }
        if (row == null) insert(table, key to id, "isDeleted" to !on, "_account" to acc.id) else touch(row, "isDeleted" to !on)
    }

    /** How many people are in each club now: members who came through the gate in the last 90 minutes, and those in classes. */
    fun whoIsIn(): List<Map<String, Any?>> {
        val now = now()
        return table("Clubs").filter { it["isDeleted"] == false }.map { club ->
            val entered = table("_CheckIns").count { it["clubId"] == club.id && time(it["at"]).isAfter(now.minusMinutes(90)) }
            val inClasses = table("Classes").filter { it["clubId"] == club.id && time(it["startDate"]) <= now && time(it["endDate"]) > now }
                .sumOf { it["attendeesCount"].long }
            mapOf("clubId" to club.id, "peopleInClub" to entered + inClasses)
        }
    }

    fun timeline(acc: Row, type: String, serviceId: Long, start: ZonedDateTime, vararg stats: Pair<String, String>) {
        val activity = insert("TimelineActivities", "activityType" to type, "trackingServiceId" to serviceId, "startDate" to iso(start), "_account" to acc.id)
        stats.forEach { insert("TimelineActivityStats", "activityId" to activity.id, "type" to it.first, "value" to it.second, "valueType" to "Text", "_account" to acc.id) }
    }

    /**
     * Brings the member's computed rows up to date before a read: booked classes that have ended
     * become visits (and timeline entries), personal trainings that have ended are completed, and
     * active goals get their progress for the current period.
     */
    fun catchUp(acc: Row) {
        val now = now()
        for (booking in mine("ClassBookings", acc).filter { it["isCanceled"] == false && it["isStandby"] == false && it["_visit"] == null }) {
            val cls = find("Classes", booking["classesId"]) ?: continue
            if (time(cls["endDate"]).isAfter(now)) continue
            val type = find("ClassTypes", cls["classesTypeId"])!!
            val club = find("Clubs", cls["clubId"])!!
            val tag = table("ClassTypeTags").firstOrNull { it["classesTypeId"] == type.id }?.let { find("Tags", it["tagId"]) }
            booking["_visit"] = insert("ClassVisits", "remoteAccountId" to booking["_remote"], "className" to type["name"], "clubName" to club["name"],
                "companyId" to cls["companyId"], "startDate" to cls["startDate"], "classTagType" to tag?.get("type"), "_account" to acc.id,
                "_classTypeId" to type.id).id
            timeline(acc, "ClassVisit", perfectGymService(), time(cls["startDate"]), "ClassName" to type["name"] as String, "ClubName" to club["name"] as String)
        }
        mine("PersonalTrainingBookings", acc).filter { it["isCanceled"] == false && time(it["endDate"]).isBefore(now) }
            .forEach { touch(it, "isCompleted" to true) }
        for (goal in mine("Goals", acc).filter { it["status"] == "Active" }) {
            val start = time(goal["startDate"])
            val period = if (goal["goalTimePeriod"] == "Daily") 1L else 7L
            val iteration = Duration.between(start, now).toDays() / period
            val from = start.plusDays(iteration * period)
            val activities = mine("TimelineActivities", acc).filter {
                (goal["activityType"] == "Unknown" || it["activityType"] == goal["activityType"]) && !time(it["startDate"]).isBefore(from)
            }
            val stat = goal["targetActivityGoal"] as String
            val value = if (stat == "Count") activities.size.toLong() else activities.sumOf { a ->
                table("TimelineActivityStats").filter { it["activityId"] == a.id && it["type"] == stat && it["isDeleted"] == false }
                    .sumOf { it["value"].toString().toDouble().roundToLong() }
            }
            val progress = mine("GoalProgresses", acc).firstOrNull { it["goalId"] == goal.id && it["iteration"] == iteration }
            if (progress == null) insert("GoalProgresses", "goalId" to goal.id, "iteration" to iteration, "activityValue" to value, "_account" to acc.id)
            else touch(progress, "activityValue" to value)
        }
    }

    fun perfectScore(acc: Row): Long = acc["_perfectScoreBase"].long + mine("TimelineActivities", acc)
        .sumOf { if (it["activityType"] == "ClassVisit" || it["activityType"] == "ClubVisit") 10L else 5L }

    // Personal trainings

    /** The free slots of a trainer at a club: on the hours of the trainer's PT time there, for each PT type, from now on for a week. */
    fun personalTrainingSlots(trainerId: Any?, clubId: Any?, date: String?): List<Map<String, Any?>> {
        val place = table("TrainerClubs").firstOrNull { it["trainerId"] == trainerId && it["clubId"] == clubId && it["isDeleted"] == false }
            ?: return emptyList()
        val hours = (place["_ptHours"] as String? ?: return emptyList()).split("-").map(LocalTime::parse)
        val busy = table("PersonalTrainingBookings").filter { it["trainerId"] == trainerId && it["isCanceled"] == false }
        val days = date?.let { listOf(LocalDate.parse(it.take(10))) } ?: (0L..6L).map { today.plusDays(it) }
        val now = now()
        return days.flatMap { day ->
            table("PersonalTrainingTypes").filter { it["companyId"] == place["companyId"] && it["isDeleted"] == false }.flatMap { type ->
                val minutes = type["duration"].long
                generateSequence(day.atTime(hours[0]).atZone(zone)) { it.plusHours(1) }
                    .takeWhile { !it.plusMinutes(minutes).toLocalTime().isAfter(hours[1]) && it.toLocalDate() == day }
                    .filter { start -> start.isAfter(now) && busy.none { time(it["startDate"]) < start.plusMinutes(minutes) && time(it["endDate"]) > start } }
                    .map { mapOf("clubId" to clubId, "trainerId" to trainerId, "personalTrainingTypeId" to type.id, "startDate" to iso(it), "durationInMinutes" to minutes) }
                    .toList()
            }
        }
    }

    /** Books a free slot, using up one session of a bought product of the PT type. */
    fun bookPersonalTraining(acc: Row, params: Map<String, Any?>): Row {
        val type = find("PersonalTrainingTypes", params["personalTrainingTypeId"]) ?: fail("WorkflowError", "No such training type")
        val membership = membershipAt(acc, type["companyId"])
        val start = time(params["startDate"])
        personalTrainingSlots(params["instructorId"], params["clubId"], null)
            .firstOrNull { it["personalTrainingTypeId"] == type.id && time(it["startDate"]).isEqual(start) } ?: fail("WorkflowError", "This slot is not free")
        val product = usableProducts(acc, type["productId"]).firstOrNull() ?: fail("UserProductValidationError", "No session left for this training")
        useSession(product, -1)
        return insert("PersonalTrainingBookings", "clubId" to params["clubId"], "companyId" to type["companyId"], "startDate" to iso(start),
            "trainerId" to params["instructorId"], "name" to type["name"], "isCanceled" to false, "isCompleted" to false,
            "personalTrainingTypeId" to type.id, "remoteAccountId" to membership.id, "endDate" to iso(start.plusMinutes(type["duration"].long)),
            "_account" to acc.id, "_product" to product.id)
    }

    fun cancelPersonalTraining(acc: Row, bookingId: Any?): Row {
        val booking = own("PersonalTrainingBookings", acc, bookingId)?.takeIf { it["isCanceled"] == false && it["isCompleted"] == false }
            ?: fail("WorkflowError", "No such booking")
        // A cancelled session leaves the member's bookings: the list sends it as deleted.
        touch(booking, "isCanceled" to true, "isDeleted" to true)
        find("AccountProducts", booking["_product"])?.let { useSession(it, +1) }
        return booking
    }

    private fun usableProducts(acc: Row, productId: Any?) = mine("AccountProducts", acc).filter { p ->
        p["productId"] == productId && ((p["quantity"] as Map<*, *>?)?.get("currentQuantity")?.long ?: 0) > 0 &&
            (p["expireDateUtc"] == null || time(p["expireDateUtc"]).isAfter(now()))
    }.sortedBy { it["expireDateUtc"] as String? }

    private fun useSession(product: Row, change: Long) {
        val quantity = product["quantity"] as Map<*, *>
        touch(product, "quantity" to mapOf("initialQuantity" to quantity["initialQuantity"], "currentQuantity" to quantity["currentQuantity"].long + change))
    }

    // Products and payments

    /** The member's price of products at a club: the club's price (or the default), less the company's member discount. */
    fun prices(acc: Row, productIds: List<Long>, clubId: Long): List<Map<String, Any?>> = productIds.mapNotNull { find("Products", it) }.map { product ->
        val company = find("Companies", product["companyId"])!!
        val price = table("ProductClubs").firstOrNull { it["productId"] == product.id && it["clubId"] == clubId && it["isDeleted"] == false }
            ?.get("priceGross") ?: product["defaultPriceGross"]
        val discount = if (product["companyId"] in companyIds(acc)) (company["_memberDiscount"] as Number).toDouble() else 0.0
        val gross = cents((price as Map<*, *>)["value"].toString().toDouble() * (1 - discount))
        val net = cents(gross / (1 + (company["_vatRate"] as Number).toDouble()))
        mapOf("productId" to product.id, "clubId" to clubId, "gross" to gross, "net" to net, "vat" to cents(gross - net), "_currency" to price["currencyIso"])
    }

    private fun cents(value: Double) = (value * 100).roundToLong() / 100.0

    /** A paid payment: bought products join the member's products, paid contract charges have nothing left to pay. */
    fun settle(payment: Row) {
        val acc = find("Accounts", payment["_account"])!!
        @Suppress("UNCHECKED_CAST")
        (payment["products"] as Map<String, Any?>).forEach { (id, count) ->
            val product = find("Products", id.toLong())!!
            val sessions = product["_sessions"]?.let { it.long * count.long }
            repeat(if (sessions == null) count.long.toInt() else 1) {
                insert("AccountProducts", "quantity" to sessions?.let { mapOf("initialQuantity" to it, "currentQuantity" to it) },
                    "purchaseDateUtc" to isoUtc(now()), "expireDateUtc" to product["_validDays"]?.let { isoUtc(now().plusDays(it.long)) },
                    "productId" to product.id, "clubId" to payment["clubId"], "_account" to acc.id)
            }
        }
        (payment["contractChargesIds"] as List<*>).forEach { id -> own("ContractCharges", acc, id)?.let { touch(it, "toPayValue" to "0.00") } }
        // No payment provider is asked and no money moves: settling only marks the payment Succeed
        // and hands out what it bought, whereas a real payment is charged before it succeeds.
        touch(payment, "status" to "Succeed")
    }
}
