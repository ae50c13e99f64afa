/*
 * Detects time overlaps between items that have local start and end date-times. It also builds the
 * overlapping-PT box state from a booked training and the user's account.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.WithLocalStartEndDateTime
import com.talsatro.perfectgym.views.dialog.pt.PtOverlappingBox

/**
 * Returns the first overlapping item in list order, or null if none overlaps or the list is empty.
 */
fun <T1 : WithLocalStartEndDateTime, T2 : WithLocalStartEndDateTime> T1.getOverlapping(others: List<T2>): T2? =
    others.firstOrNull { this.isOverlappingWith(it) }

private fun <T1 : WithLocalStartEndDateTime, T2 : WithLocalStartEndDateTime> T1.isOverlappingWith(other: T2): Boolean {
    // The clauses cover, in order: this starts strictly inside other, ends strictly inside it,
    // fully covers it, or lies within it. Touching ends do not count, so 10–11 against 11–12 is
    // not an overlap.
    return this.getStartDateTime() > other.getStartDateTime() && this.getStartDateTime() < other.endDateTime
            || this.endDateTime > other.getStartDateTime() && this.endDateTime < other.endDateTime
            || this.getStartDateTime() <= other.getStartDateTime() && this.endDateTime >= other.endDateTime
            || this.getStartDateTime() >= other.getStartDateTime() && this.endDateTime <= other.endDateTime
}

/**
 * An empty Optional yields an empty Optional; otherwise the user's and the trainer's details fill
 * the box state.
 */
fun getPtOverlappingState(training: Optional<BookedPersonalTraining>, userAccount: DbAccount) =
    training.value?.let {
        PtOverlappingBox.State(
            userName = userAccount.firstName,
            userPhotoUrl = userAccount.photoUrl,
            trainerName = it.trainerName,
            trainerPhotoUrl = it.trainerPhoto,
            ptName = it.name
        )
    }.optional
