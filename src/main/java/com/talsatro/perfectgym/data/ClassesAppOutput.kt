/*
 * Groups twelve RxJava Observable streams for the classes list, filter, selection, participants,
 * ratings, bookings, failures and loading state into one value. It holds no logic; each consumer
 * subscribes only to the streams it needs.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable

/**
 * As a data class, equals and copy work on the Observable objects themselves, not their emitted
 * values. Optional marks an absent selection or booking result without null. dbChangeS emits Unit
 * only as a bare signal.
 */
data class ClassesAppOutput(val currentListS: Observable<List<ClassesDetails>>,
                            val currentFilterS: Observable<ClassesFilter>,
                            val selectedClassS: Observable<Optional<FullClassesDetails>>,
                            val selectedClassesParticipantsS: Observable<List<DbClassesParticipant>>,
                            val upcomingS: Observable<List<FullClassesDetails>>,
                            val classesToRateS: Observable<List<DbClassesVisit>>,
                            val dbChangeS: Observable<Unit>,
                            val failureS: Observable<Failure>,
                            val bookingInProgressS: Observable<Boolean>,
                            val lastBookingResultS: Observable<Optional<FetchDataResult<ClassBookingInfo>>>,
                            val bookingsS: Observable<List<DbClassBooking>>,
                            val isLoadingClassesS: Observable<Boolean>)
