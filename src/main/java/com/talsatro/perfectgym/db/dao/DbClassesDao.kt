/*
 * Defines the Room queries for the classes table as string templates built from shared SQL
 * fragments. CLASSES_TABLES joins each class to its type, club, trainer and active booking.
 * CLASSES_DETAILS and FULL_CLASSES_DETAILS add list or detail columns and IS_FAVOURITE on top of
 * that join. The list queries append AND conditions and BY_START after CLASSES_DETAILS, which
 * already holds the WHERE with the date range. loadUpcoming and loadFullDetails supply their own
 * WHERE after FULL_CLASSES_DETAILS. Reads come back as RxJava Maybe values.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.DbClasses
import com.talsatro.perfectgym.data.FullClassesDetails
import io.reactivex.Maybe
import org.threeten.bp.Instant

// The class with its type, club and trainer, and the user's latest booking that is neither canceled nor deleted.
private const val CLASSES_TABLES = "FROM classes c JOIN classes_type t ON t.id = c.classesTypeId " +
    "JOIN club cl ON cl.id = c.clubId LEFT JOIN trainer tr ON tr.id = c.trainerId " +
    "LEFT JOIN class_booking b ON b.id = (SELECT id FROM class_booking WHERE classesId = c.id " +
    "AND isDeleted = 0 AND isCanceled = 0 ORDER BY timestamp DESC LIMIT 1) "

/**
 * True when any non-deleted favourite_class_type row has the class's type; the subquery is not
 * tied to a user or a club, so every class of that type gets the flag.
 */
private const val IS_FAVOURITE = "EXISTS (SELECT 1 FROM favourite_class_type " +
    "WHERE classTypeId = c.classesTypeId AND isDeleted = 0) AS isFavourite"

/**
 * Columns for list rows plus the filters every list query shares: the class is not deleted, its
 * type is shown in the mobile app, and its start lies in [from, to). Dates are compared through
 * julianday, so values with different offsets compare as points in time rather than as text:
 * 2024-05-10T10:00:00+02:00 is 08:00Z and falls before 2024-05-10T09:00:00Z, though its text sorts
 * after it. The trailing space lets callers append AND clauses directly.
 */
private const val CLASSES_DETAILS = "SELECT c.id, t.name, c.startDate, c.endDate, c.attendeesCount, c.attendeesLimit, " +
    "c.attendeesStandbyLimit, c.isStreamingAvailable, $IS_FAVOURITE, c.isReservationRequired, b.id AS bookingId, " +
    "b.isStandby AS bookingIsStandby, b.standbyPosition, tr.displayName AS trainerName, c.trainerId, " +
    "tr.photoUrl AS trainerPhotoUrl, c.clubId, cl.name AS clubName, c.clubZone $CLASSES_TABLES" +
    "WHERE c.isDeleted = 0 AND t.isAvailableInMobileApp = 1 " +
    "AND julianday(c.startDate) >= julianday(:from) AND julianday(c.startDate) < julianday(:to) "

// The rating of the class type in the class's club, or else its rating over all clubs.
private const val FULL_CLASSES_DETAILS = "SELECT c.id, c.startDate, c.endDate, c.attendeesCount, c.attendeesLimit, " +
    "c.attendeesStandbyLimit, tr.photoUrl AS trainerPhotoUrl, tr.displayName AS trainerName, " +
    "tr.position AS trainerPosition, tr.description AS trainerDescription, c.clubId, " +
    "COALESCE(s.rating, 0) AS rating, COALESCE(s.ratingsCount, 0) AS ratingsCount, cl.name AS clubName, t.name, " +
    "t.description, t.photoUrl, c.classesTypeId AS classTypeId, b.id AS bookingId, c.isReservationRequired, " +
    "b.isStandby AS bookingIsStandby, c.clubZone, c.isStreamingAvailable, b.standbyPosition, c.trainerId, " +
    "$IS_FAVOURITE $CLASSES_TABLES" +
    "LEFT JOIN classes_types_rating_summary s ON s.id = (SELECT id FROM classes_types_rating_summary " +
    "WHERE classTypeId = c.classesTypeId AND isDeleted = 0 AND (clubId IS NULL OR clubId = c.clubId) " +
    "ORDER BY clubId IS NULL LIMIT 1) "

/**
 * Orders by the instant of the start, read through julianday like the range filter; classes
 * starting at the same moment have no set order between them.
 */
private const val BY_START = "ORDER BY julianday(c.startDate)"

/**
 * Room access to the clubs' classes (table classes).
 */
@Dao
interface DbClassesDao {
    /**
     * A row whose primary key is already stored replaces the old one, so saving a class again
     * updates it rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbClasses>)

    @Query("SELECT * FROM classes WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbClasses>>

    @Query("SELECT * FROM classes WHERE isDeleted = 0 AND companyId = :companyId")
    fun loadForCompany(companyId: Long): Maybe<List<DbClasses>>

    /**
     * There is no isDeleted filter, so soft-deleted rows still count toward the maximum.
     */
    @Query("SELECT MAX(timestamp) FROM classes WHERE companyId = :companyId")
    fun loadMaxTimestamp(companyId: Long): Maybe<Long>

    /**
     * Classes starting from `from` (inclusive) to `to` (exclusive), in start order; likewise below.
     */
    @Query("$CLASSES_DETAILS$BY_START")
    fun load(from: Instant, to: Instant): Maybe<List<ClassesDetails>>

    @Query("$CLASSES_DETAILS AND c.id IN (:classesIds) $BY_START")
    fun load(from: Instant, to: Instant, classesIds: List<Long>): Maybe<List<ClassesDetails>>

    /**
     * Keeps only classes in the given club whose type carries tagId through a non-deleted
     * classes_type_tag row.
     */
    @Query("$CLASSES_DETAILS AND c.clubId = :clubId AND c.classesTypeId IN " +
        "(SELECT classesTypeId FROM classes_type_tag WHERE tagId = :tagId AND isDeleted = 0) $BY_START")
    fun load(from: Instant, to: Instant, tagId: Long, clubId: Long): Maybe<List<ClassesDetails>>

    @Query("$CLASSES_DETAILS AND c.clubId IN (:clubsIds) $BY_START")
    fun loadFromClubs(from: Instant, to: Instant, clubsIds: List<Long>): Maybe<List<ClassesDetails>>

    /**
     * The company's classes the user booked that have not ended at currentTime.
     */
    @Query("$FULL_CLASSES_DETAILS WHERE c.isDeleted = 0 AND c.companyId = :companyId AND b.id IS NOT NULL " +
        "AND julianday(c.endDate) > julianday(:currentTime) $BY_START")
    /**
     * The booking condition rests on the LEFT JOIN in CLASSES_TABLES: b.id is null unless the
     * class has a booking that is neither canceled nor deleted. A class already under way still
     * counts, since only its end is compared with currentTime.
     */
    fun loadUpcoming(currentTime: Instant, companyId: Long): Maybe<List<FullClassesDetails>>

    /**
     * Unlike the list queries, this applies no deleted, mobile-app or date filter, so any stored
     * class id is found.
     */
    @Query("$FULL_CLASSES_DETAILS WHERE c.id = :id")
    fun loadFullDetails(id: Long): Maybe<FullClassesDetails>

    /**
     * Deletes the classes that ended before currentTime.
     */
    @Query("DELETE FROM classes WHERE julianday(endDate) < julianday(:currentTime)")
    fun clearOutdated(currentTime: Instant)
}
