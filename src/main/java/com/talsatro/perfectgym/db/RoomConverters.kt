/*
 * Room type converters let entities store times, enum types and id lists as String, Long or Int
 * columns. Room picks each pair by its parameter and return types. Most enums are stored by
 * ordinal, so they depend on declaration order. DynamicFeature and ContractChargeType are stored
 * by their value string instead.
 */
package com.talsatro.perfectgym.db

import androidx.room.TypeConverter
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.ClassReminderPeriod
import com.talsatro.perfectgym.data.ContractChargeType
import com.talsatro.perfectgym.data.DbGoalActivityType
import com.talsatro.perfectgym.data.DbTargetActivityGoal
import com.talsatro.perfectgym.data.DynamicFeature
import com.talsatro.perfectgym.data.GoalPeriod
import com.talsatro.perfectgym.data.GoalStatus
import com.talsatro.perfectgym.data.PaymentStatus
import com.talsatro.perfectgym.profile.perfectscore.PerfectScoreLevelType
import com.talsatro.perfectgym.util.toInstant
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.OffsetDateTime

class RoomConverters {
    /**
     * Writes an ISO offset date-time in the zone from DI.provideTimeZoneId(), so the stored offset
     * depends on that zone. stringToInstant reads the string back with toInstant().
     */
    @TypeConverter
    fun instantToString(value: Instant?): String? = value?.let {
        OffsetDateTime.ofInstant(it, DI.provideTimeZoneId()).toString()
    }

    @TypeConverter
    fun stringToInstant(value: String?): Instant? = value?.let { it.toInstant() }

    /**
     * Epoch-millisecond pair: for example, 1000 maps to one second after the epoch and back to
     * 1000.
     */
    @TypeConverter
    fun fromEpochMilli(value: Long?): Instant? = value?.let { Instant.ofEpochMilli(it) }

    @TypeConverter
    fun instantToEpochMilli(instant: Instant?): Long? = instant?.toEpochMilli()

    /**
     * A LocalDate is stored as a day count from the epoch, where 0 is the epoch day and 1 is the
     * day after.
     */
    @TypeConverter
    fun fromEpochDay(value: Long?): LocalDate? = value?.let { LocalDate.ofEpochDay(it) }

    @TypeConverter
    fun localDateToEpochDay(localDate: LocalDate?): Long? = localDate?.toEpochDay()

    /**
     * Stored by value string, so reordering the constants leaves saved rows readable. Decoding
     * relies on DynamicFeature.fromValue.
     */
    @TypeConverter
    fun fromStringToDynamicFeature(value: String): DynamicFeature = DynamicFeature.fromValue(value)

    @TypeConverter
    fun fromDynamicFeatureToString(dynamicFeature: DynamicFeature): String = dynamicFeature.value

    /**
     * The stored number indexes values(). A number outside that range throws
     * ArrayIndexOutOfBoundsException. Adding or reordering constants changes what existing rows
     * decode to.
     */
    @TypeConverter
    fun fromIntToPaymentStatus(ordinal: Int): PaymentStatus = PaymentStatus.values()[ordinal]

    @TypeConverter
    fun fromPaymentStatusToInt(status: PaymentStatus): Int = status.ordinal

    @TypeConverter
    fun fromStringToContractCharge(value: String): ContractChargeType = ContractChargeType.fromValue(value)

    @TypeConverter
    fun fromContractChargeToString(type: ContractChargeType): String = type.value

    /**
     * Ids are joined with semicolons, for example [3, 17] becomes "3;17". fromStringToIds splits
     * on the same separator, and any non-numeric part throws NumberFormatException.
     */
    @TypeConverter
    fun fromIdsToString(ids: List<Long>): String = ids.joinToString(separator = ";")

    // An empty list is stored as an empty string
    @TypeConverter
    fun fromStringToIds(ids: String): List<Long> =
        if (ids.isEmpty()) emptyList() else ids.split(";").map { it.toLong() }

    /**
     * The same ordinal rules as PaymentStatus apply to ClassReminderPeriod and to every enum pair
     * below.
     */
    @TypeConverter
    fun fromClassReminderPeriodToInt(period: ClassReminderPeriod): Int = period.ordinal

    @TypeConverter
    fun fromIntToClassReminderPeriod(ordinal: Int): ClassReminderPeriod = ClassReminderPeriod.values()[ordinal]

    @TypeConverter
    fun fromGoalStatusToInt(status: GoalStatus): Int = status.ordinal

    @TypeConverter
    fun fromIntToGoalStatus(ordinal: Int): GoalStatus = GoalStatus.values()[ordinal]

    @TypeConverter
    fun fromPeriodToInt(period: GoalPeriod): Int = period.ordinal

    @TypeConverter
    fun fromIntToPeriod(ordinal: Int): GoalPeriod = GoalPeriod.values()[ordinal]

    @TypeConverter
    fun fromDbTargetActivityGoalToInt(activityGoal: DbTargetActivityGoal): Int = activityGoal.ordinal

    @TypeConverter
    fun fromIntToDbTargetActivityGoal(ordinal: Int): DbTargetActivityGoal = DbTargetActivityGoal.values()[ordinal]

    @TypeConverter
    fun fromDbGoalActivityTypeToInt(activityType: DbGoalActivityType): Int = activityType.ordinal

    @TypeConverter
    fun fromIntToDbGoalActivityType(ordinal: Int): DbGoalActivityType = DbGoalActivityType.values()[ordinal]

    @TypeConverter
    fun fromPerfectScoreLevelToInt(levelType: PerfectScoreLevelType): Int = levelType.ordinal

    @TypeConverter
    fun fromIntToPerfectScoreLevel(ordinal: Int): PerfectScoreLevelType = PerfectScoreLevelType.values()[ordinal]
}
