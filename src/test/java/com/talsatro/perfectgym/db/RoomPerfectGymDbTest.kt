/*
 * Exercises RoomPerfectGymDb against an in-memory Room database created in setUp and closed in
 * tearDown, so every test starts from empty tables. Writes go through its save methods and are
 * awaited with run(). Reads go through its load methods, or straight to the DAOs on db.db, and are
 * awaited with get(). The row builders fill fixed values (company 10, timestamp 1, club 1, class
 * type 7) that tests override where a case needs it, and dates are placed around the fixed instant
 * now. Cases cover round trips, replacement, max timestamps, soft-deleted and outdated rows, class
 * details and the two clear calls.
 */
package com.talsatro.perfectgym.db

import android.app.Application
import androidx.room.Room
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.Address
import com.talsatro.perfectgym.data.ClassesFilter
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.data.DbClasses
import com.talsatro.perfectgym.data.DbClassesType
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbFavouriteClub
import com.talsatro.perfectgym.data.DbGoal
import com.talsatro.perfectgym.data.DbGoalActivityType
import com.talsatro.perfectgym.data.DbPendingOrder
import com.talsatro.perfectgym.data.DbPersonalTrainingBooking
import com.talsatro.perfectgym.data.DbProduct
import com.talsatro.perfectgym.data.DbRateAppDialogSettings
import com.talsatro.perfectgym.data.DbRemoteAccount
import com.talsatro.perfectgym.data.DbTargetActivityGoal
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.DbUrl
import com.talsatro.perfectgym.data.GoalPeriod
import com.talsatro.perfectgym.data.GoalStatus
import com.talsatro.perfectgym.data.PaymentStatus
import com.talsatro.perfectgym.data.ProductPrice
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import java.text.Collator
import java.util.Locale

/**
 * RoomPerfectGymDb on a real in-memory Room database: what is saved comes back, max timestamps, and
 * which rows the clear calls remove.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoomPerfectGymDbTest {

    private lateinit var db: RoomPerfectGymDb

    /**
     * A fixed instant, 14:00 in Warsaw, which the date cases are laid out around; for example, an
     * end of 11:00+02:00 is 09:00Z, which is before it.
     */
    private val now = Instant.parse("2024-05-10T12:00:00Z")

    @Before
    fun setUp() {
        // Fixes the zone and collator that DI hands out before the database is built, so results
        // do not follow the host's defaults.
        DI.provideTimeZoneId = { ZoneId.of("Europe/Warsaw") }
        DI.provideCollator = { Collator.getInstance(Locale.ENGLISH) }
        db = RoomPerfectGymDb(
            Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PerfectGymDatabase::class.java).build(),
            Schedulers.io()
        )
    }

    @After
    fun tearDown() = db.close()

    /**
     * Single results are blocked on from the calling thread.
     */
    private fun <T> Single<T>.get(): T = blockingGet()

    // Direct DAO reads, off the main thread as Room requires.
    private fun <T> Maybe<T>.get(): T = subscribeOn(Schedulers.io()).blockingGet()

    /**
     * Blocks until the write completes and rethrows its error, so each step is stored before the
     * next one runs.
     */
    private fun Completable.run() = blockingAwait()

    /**
     * Every row the builders make belongs to company 10 unless a test changes it with copy.
     */
    private fun club(id: Long, timestamp: Long = 1, address: Address? = null, isDeleted: Boolean = false) =
        DbClub(id = id, timestamp = timestamp, companyId = 10, name = "Club $id", latitude = 52.2, longitude = 21.0,
            address = address, isHidden = false, isDeleted = isDeleted, description = null)

    private fun classesType(id: Long) = DbClassesType(id = id, timestamp = 1, companyId = 10, name = "Yoga $id",
        description = null, isDeleted = false, photoUrl = null, isAvailableInMobileApp = true)

    /**
     * Classes always have type 7 and default to club 1. The detail queries inner-join classes_type
     * and club, so a test reading details must also save type 7 and the clubs.
     */
    private fun classes(id: Long, start: String, end: String, clubId: Long = 1) = DbClasses(id = id, timestamp = 1,
        isDeleted = false, isReservationRequired = true, startDate = start, endDate = end, attendeesCount = 3,
        attendeesLimit = 10, attendeesStandbyLimit = 2, classesTypeId = 7, trainerId = null, clubId = clubId,
        companyId = 10, clubZone = null, isStreamingAvailable = false)

    private fun trainer(id: Long, isDeleted: Boolean = false, timestamp: Long = 1) = DbTrainer(id = id,
        timestamp = timestamp, companyId = 10, isDeleted = isDeleted, isActive = true, firstName = "A", lastName = "B",
        displayName = "Trainer $id", photoUrl = null, position = "Coach", sex = "F", description = null)

    private fun url(id: Long, companyId: Long, timestamp: Long) = DbUrl(id = id, timestamp = timestamp,
        isDeleted = false, clubId = 1, companyId = companyId, mediaType = "Web", url = "https://example.com/$id")

    private fun goal(id: Long) = DbGoal(id = id, timestamp = 1, isDeleted = false, name = "Run", status = GoalStatus.Active,
        targetActivityGoal = DbTargetActivityGoal.Distance, goalTimePeriod = GoalPeriod.Weekly,
        activityType = DbGoalActivityType.Running, targetValue = 20, startDate = "2024-05-01T00:00:00+02:00",
        endDate = null, trackingServiceId = null)

    private fun product(id: Long) = DbProduct(id = id, timestamp = 1, isDeleted = false, name = "Water", description = null,
        type = "Good", active = null, defaultPriceGross = ProductPrice("2.50", "PLN"), companyId = 10, isAvailable = true)

    private fun account() = DbAccount(id = 1, timestamp = 1, isDeleted = false, email = "a@b.c", firstName = "A",
        lastName = "B", birthDate = null, phoneNumber = null, gender = null, photoUrl = null, isEmailConfirmed = true,
        instagramUrl = null, nickName = null)

    private fun remoteAccount() = DbRemoteAccount(id = 1, timestamp = 1, isDeleted = false, companyId = 10,
        homeClubId = 1, isSelected = true, remoteId = 501)

    /**
     * Only the end varies, since the outdated case keys on it.
     */
    private fun ptBooking(id: Long, end: String) = DbPersonalTrainingBooking(id = id, clubId = 1, companyId = 10,
        startDate = "2024-05-01T10:00:00+02:00", trainerId = 1, name = null, isCanceled = false, isCompleted = false,
        isDeleted = false, personalTrainingTypeId = 1, remoteAccountId = 1, endDate = end, timestamp = 1)

    @Test
    fun `plain, embedded and converted rows come back as saved`() {
        val types = listOf(classesType(1), classesType(2))
        val clubs = listOf(club(1, address = Address("PL", "Warsaw", "00-001", "Main 1", null)), club(2))
        val goals = listOf(goal(1))
        val orders = listOf(DbPendingOrder("pay-1", 5, PaymentStatus.InProgress, now, 10, null))
        val settings = DbRateAppDialogSettings(nextDialogAppearance = now)

        db.saveDbClassesTypes(types).run()
        db.saveDbClubs(clubs).run()
        db.saveDbGoals(goals).run()
        db.saveDbPendingOrders(orders).run()
        db.saveRateAppDialogSettings(settings).run()

        // Loads are sorted by id before comparing, so the test does not depend on their order.
        // Whole rows are compared, including the embedded address and the enum and Instant fields.
        assertEquals(types, db.loadDbClassesTypes().get().sortedBy { it.id })
        assertEquals(clubs, db.loadDbClubs().get().sortedBy { it.id })
        assertEquals(goals, db.loadDbGoals().get())
        // Pending orders and the rate-app settings are read straight from their DAOs on db.db.
        assertEquals(orders, db.db.pendingOrderDao().loadAll().get())
        assertEquals(settings, db.db.rateAppDialogSettingsDao().load().get())
    }

    @Test
    fun `saving a row again replaces it, and an empty save is a no-op`() {
        db.saveDbClubs(listOf(club(1))).run()
        // The same id with a new timestamp and name replaces the stored club. The empty save after
        // it leaves that row in place, so one club named Renamed remains.
        db.saveDbClubs(listOf(club(1, timestamp = 2).copy(name = "Renamed"))).run()
        db.saveDbClubs(emptyList()).run()

        assertEquals(listOf("Renamed"), db.loadDbClubs().get().map { it.name })
    }

    @Test
    fun `max timestamp is the newest row's and classes load, per company where the table is scoped, and 0 when empty`() {
        // An empty table reads as 0.
        assertEquals(0L, db.loadDbClubsMaxTimestamp().get())

        // The deleted club 2 has the higher timestamp, and the expected maximum of 9 shows that
        // deleted rows still count.
        db.saveDbClubs(listOf(club(1, timestamp = 5), club(2, timestamp = 9, isDeleted = true))).run()
        // URLs are per company: company 10 tops out at 4, company 11 at 8, and company 12, which
        // has no rows, reads 0.
        db.saveDbUrls(listOf(url(1, companyId = 10, timestamp = 4), url(2, companyId = 11, timestamp = 8))).run()

        assertEquals(9L, db.loadDbClubsMaxTimestamp().get())
        assertEquals(4L, db.loadDbUrlsMaxTimestamp(10).get())
        assertEquals(8L, db.loadDbUrlsMaxTimestamp(11).get())
        assertEquals(0L, db.loadDbUrlsMaxTimestamp(12).get())

        // The copy moves class 2 to company 11, so loading company 10 finds only class 1.
        db.saveDbClasses(listOf(classes(1, "2024-05-10T10:00:00+02:00", "2024-05-10T11:00:00+02:00"),
            classes(2, "2024-05-10T10:00:00+02:00", "2024-05-10T11:00:00+02:00").copy(companyId = 11))).run()
        assertEquals(listOf(1L), db.loadDbClassesForCompany(10).get().map { it.id })
    }

    @Test
    fun `deleted rows are left out of loads, and clearAllDeletedData removes them`() {
        db.saveDbTrainers(listOf(trainer(1), trainer(2, isDeleted = true, timestamp = 7))).run()
        db.saveDbClubs(listOf(club(1), club(2, timestamp = 7, isDeleted = true))).run()

        // Trainer 2 is hidden from the load yet still sets the max timestamp to 7. Once
        // clearAllDeletedData removes it, the max falls back to trainer 1's value of 1.
        assertEquals(listOf(1L), db.loadDbTrainers().get().map { it.id })
        assertEquals(7L, db.loadDbTrainersMaxTimestamp(10).get())

        db.clearAllDeletedData().run()

        assertEquals(listOf(1L), db.loadDbTrainers().get().map { it.id })
        assertEquals(1L, db.loadDbTrainersMaxTimestamp(10).get())
        // Clubs have no clear-deleted rule: the deleted club stays stored but hidden.
        assertEquals(listOf(1L), db.loadDbClubs().get().map { it.id })
        assertEquals(7L, db.loadDbClubsMaxTimestamp().get())
    }

    @Test
    fun `clearOutdatedEntities removes the classes and personal trainings that ended before the given time`() {
        // now is 12:00Z. Class 1 ends at 11:00+02:00, that is 09:00Z, and is removed; class 2 ends
        // at 15:00+02:00, that is 13:00Z, and stays.
        db.saveDbClasses(listOf(
            classes(1, "2024-05-10T10:00:00+02:00", "2024-05-10T11:00:00+02:00"),
            classes(2, "2024-05-10T13:00:00+02:00", "2024-05-10T15:00:00+02:00")
        )).run()
        // Bookings 1 and 2 end half an hour before and half an hour after now, so only booking 2
        // remains.
        db.saveDbPersonalTrainingBookings(listOf(
            ptBooking(1, "2024-05-10T11:30:00Z"),
            ptBooking(2, "2024-05-10T12:30:00Z")
        )).run()

        db.clearOutdatedEntities(now).run()

        assertEquals(listOf(2L), db.loadDbClassesForCompany(10).get().map { it.id })
        assertEquals(listOf(2L), db.loadDbPersonalTrainingBookings().get().map { it.id })
    }

    @Test
    fun `class details are the classes starting in the range, with the user's booking and favourite flag`() {
        // Clubs 1 and 2 and type 7 are saved because the detail queries inner-join them; without
        // them no class would come back.
        db.saveDbClubs(listOf(club(1), club(2))).run()
        db.saveDbClassesTypes(listOf(classesType(7))).run()
        db.saveDbClasses(listOf(
            classes(1, "2024-05-10T08:00:00+02:00", "2024-05-10T09:00:00+02:00"),
            classes(2, "2024-05-10T16:00:00+02:00", "2024-05-10T17:00:00+02:00"),
            classes(3, "2024-05-11T16:00:00+02:00", "2024-05-11T17:00:00+02:00", clubId = 2)
        )).run()
        // Booking 50 on class 2 is active, being neither canceled nor deleted, so class 2 carries
        // it and is the only upcoming class.
        db.saveDbClassBookings(listOf(DbClassBooking(id = 50, timestamp = 1, classesId = 2, isDeleted = false,
            isStandby = false, isCanceled = false, standbyPosition = null))).run()

        // The range runs from 14:00 Warsaw on the 10th to midnight UTC on the 12th. Class 1 starts
        // at 06:00Z, before the range, while classes 2 and 3 start at 14:00Z on the 10th and the
        // 11th.
        val filter = ClassesFilter(from = now, to = Instant.parse("2024-05-12T00:00:00Z"))
        val inRange = db.loadClassesDetails(filter).get()
        val inClub2 = db.loadClassesDetails(filter.copy(selectedClubsIds = listOf(2))).get()
        // Upcoming needs company 10, an active booking and an end after now: class 2 ends at
        // 15:00Z, and class 3 has no booking.
        val upcoming = db.loadUpcomingClassesDetails(now, 10).get()

        assertEquals(listOf(2L, 3L), inRange.map { it.id })
        assertEquals(listOf(50L, null), inRange.map { it.bookingId })
        assertEquals(listOf("Yoga 7", "Yoga 7"), inRange.map { it.name })
        assertEquals(listOf(3L), inClub2.map { it.id })
        assertEquals(listOf(2L), upcoming.map { it.id })
        // With no rating summary stored, the rating comes out as 0.
        assertEquals(0.0, upcoming.single().rating, 0.0)
    }

    @Test
    fun `clearMembershipData clears the membership tables and keeps the company and account tables`() {
        saveUserAndCompanyData()

        db.clearMembershipData().run()

        assertTrue(db.loadDbProducts().get().isEmpty())
        assertTrue(db.loadDbFavouriteClubs().get().isEmpty())
        assertTrue(db.loadDbPersonalTrainingBookings().get().isEmpty())
        assertEquals(1, db.loadDbClubs().get().size)
        assertEquals(1, db.loadDbTrainers().get().size)
        assertEquals(1, db.loadDbRemoteAccounts().get().size)
        assertEquals(1, db.loadDbGoals().get().size)
        // An account maximum of 1 rather than 0 shows the account row is still stored.
        assertEquals(1L, db.loadDbAccountsMaxTimestamp().get())
    }

    @Test
    fun `clearUserData also clears the account, memberships, goals and orders, and keeps company data and settings`() {
        saveUserAndCompanyData()

        db.clearUserData().run()

        assertTrue(db.loadDbProducts().get().isEmpty())
        assertTrue(db.loadDbRemoteAccounts().get().isEmpty())
        assertTrue(db.loadDbGoals().get().isEmpty())
        // Here 0 means the accounts table is empty.
        assertEquals(0L, db.loadDbAccountsMaxTimestamp().get())
        assertTrue(db.db.pendingOrderDao().loadAll().get().isEmpty())
        assertEquals(1, db.loadDbClubs().get().size)
        assertEquals(1, db.loadDbTrainers().get().size)
        assertEquals(DbRateAppDialogSettings(now), db.db.rateAppDialogSettingsDao().load().get())
    }

    /**
     * Stores one row in each table the two clear tests check, company tables (clubs, trainers) and
     * user tables alike. The booking ends on the 20th, after now, so nothing here is outdated.
     */
    private fun saveUserAndCompanyData() {
        db.saveDbClubs(listOf(club(1))).run()
        db.saveDbTrainers(listOf(trainer(1))).run()
        db.saveDbProducts(listOf(product(5))).run()
        db.saveDbFavouriteClubs(listOf(DbFavouriteClub(clubId = 1, isDeleted = false, timestamp = 1))).run()
        db.saveDbPersonalTrainingBookings(listOf(ptBooking(1, "2024-05-20T10:00:00Z"))).run()
        db.saveDbAccounts(listOf(account())).run()
        db.saveDbRemoteAccounts(listOf(remoteAccount())).run()
        db.saveDbGoals(listOf(goal(1))).run()
        db.saveDbPendingOrders(listOf(DbPendingOrder("pay-1", 5, PaymentStatus.InProgress, now, 10, null))).run()
        db.saveRateAppDialogSettings(DbRateAppDialogSettings(now)).run()
    }
}
