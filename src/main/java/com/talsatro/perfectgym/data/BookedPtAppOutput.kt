/*
 * Bundles the streams a screen observes for booked trainings: upcoming sessions, a busy flag and
 * database-change signals.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable
import kotlin.Unit

data class BookedPtAppOutput(val upcomingBookedTrainingS: Observable<List<BookedPersonalTraining>>,
                             val isBusyS: Observable<Boolean>,
                             val dbChangeS: Observable<Unit>)
