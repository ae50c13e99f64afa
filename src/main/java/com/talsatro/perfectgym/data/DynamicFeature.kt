/*
 * Maps feature name strings to enum constants, with UNKNOWN as the fallback for any string that no
 * constant carries.
 */
package com.talsatro.perfectgym.data

import kotlin.jvm.JvmStatic

enum class DynamicFeature(val value: String) {
    CLASSES("Classes"),
    CLASSES_RATINGS("Ratings"),
    CLASSES_WHO_IS_IN("ClassesWhoIsIn"),
    CLUB_GAMES("ClubGames"),
    CLUB_WHO_IS_IN("ClubWhoIsIn"),
    FACILITY_BOOKING("FacilityBooking"),
    FAMILY_BOOKING("FamilyBooking"),
    GOALS("Goals"),
    INSTRUCTORS("Instructors"),
    MOBILE_CHECK_IN("MobileCheckIn"),
    PAYMENTS_PRODUCTS("ProductPayments"),
    PAYMENTS_CONTRACT("ContractPayments"),
    PERFECT_SCORE("PerfectScore"),
    PERSONAL_TRAININGS("PersonalTrainings"),
    REFERRALS("Referrals"),
    UNKNOWN("unknown");

    companion object {
        /**
         * Matching is exact and case-sensitive, so "classes" gives UNKNOWN rather than CLASSES.
         * The value "unknown" also gives UNKNOWN. JvmStatic lets Java callers use
         * DynamicFeature.fromValue directly.
         */
        @JvmStatic
        fun fromValue(value: String): DynamicFeature =
            values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
