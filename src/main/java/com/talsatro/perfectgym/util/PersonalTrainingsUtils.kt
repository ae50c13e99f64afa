package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.WithLocalStartEndDateTime
import com.talsatro.perfectgym.views.dialog.pt.PtOverlappingBox

fun <T1 : WithLocalStartEndDateTime, T2 : WithLocalStartEndDateTime> T1.getOverlapping(others: List<T2>): T2? =
    others.firstOrNull { this.isOverlappingWith(it) }

private fun <T1 : WithLocalStartEndDateTime, T2 : WithLocalStartEndDateTime> T1.isOverlappingWith(other: T2): Boolean {
    // True for partial overlap at either end or full containment in either direction; ranges that
    // only touch at an endpoint do not overlap.
    return this.startDateTime > other.startDateTime && this.startDateTime < other.endDateTime
            || this.endDateTime > other.startDateTime && this.endDateTime < other.endDateTime
            || this.startDateTime <= other.startDateTime && this.endDateTime >= other.endDateTime
            || this.startDateTime >= other.startDateTime && this.endDateTime <= other.endDateTime
}

/**
 * Returns an empty Optional when there is no booked training, otherwise the box state for the user
 * and the trainer.
 */
fun getPtOverlappingState(training: Optional<BookedPersonalTraining>, userAccount: DbAccount) =
    training.value?.let {
        PtOverlappingBox.State(
            userName = userAccount.firstName,
            userPhoto = userAccount.photoUrl,
            trainerName = it.trainerName,
            trainerPhoto = it.trainerPhoto,
            trainingName = it.name
        )
    }.optional
