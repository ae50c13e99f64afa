/*
 * Turns the month's points progress into a motivational title and message. Both use the same
 * integer percentage, grouped into buckets: 0, 1–25, 26–50, 51–75, 76–99 and 100 or more.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R

fun getMotivationalTitle(currentMonthPoints: Int, currentMonthNeededPoints: Int): String {
    // Integer division truncates: 30 of 120 points gives 3000/120 = 25, so the 25 bucket is used.
    // A needed value of zero or less gives 0, and negative results are raised to 0.
    val percentage = (if (currentMonthNeededPoints > 0) (currentMonthPoints * 100).div(currentMonthNeededPoints) else 0)
        .coerceAtLeast(0)

    // Any percentage of 100 or above, for example 150 from 150 of 100 points, falls to the "more"
    // title.
    val messageResourceName = when (percentage.toInt()) {
        0 -> R.string.android_perfect_score_motivation_title_0
        in 1..25 -> R.string.android_perfect_score_motivation_title_25
        in 26..50 -> R.string.android_perfect_score_motivation_title_50
        in 51..75 -> R.string.android_perfect_score_motivation_title_75
        in 76..99 -> R.string.android_perfect_score_motivation_title_100
        else -> R.string.android_perfect_score_motivation_title_more
    }

    return DI.translate(messageResourceName)
}

fun getMotivationalMessage(currentMonthPoints: Int, currentMonthNeededPoints: Int): String? {
    // Computed exactly as in getMotivationalTitle, so the title and the message always fall into
    // the same bucket.
    val percentage = (if (currentMonthNeededPoints > 0) (currentMonthPoints * 100).div(currentMonthNeededPoints) else 0)
        .coerceAtLeast(0)

    return when (percentage.toInt()) {
        // At 0% there is no message, so callers must handle null.
        0 -> null
        in 1..25 -> DI.translate(
            R.string.android_perfect_score_motivation_description_25,
            null,
            currentMonthPoints
        )
        in 26..50 -> DI.translate(R.string.android_perfect_score_motivation_description_50)
        in 51..75 -> DI.translate(
            R.string.android_perfect_score_motivation_description_75,
            null,
            currentMonthNeededPoints - currentMonthPoints
        )
        in 76..99 -> DI.translate(
            R.string.android_perfect_score_motivation_description_100,
            null,
            currentMonthNeededPoints - currentMonthPoints
        )
        else -> DI.translate(R.string.android_perfect_score_motivation_description_more)
    }
}
