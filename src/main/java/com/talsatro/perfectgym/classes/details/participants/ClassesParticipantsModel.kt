/*
 * Builds the participants screen's state stream from the selected class, its listed participants
 * and the busy flag, and turns the screen's refresh requests into app-level events. The first
 * overload only takes these streams from AppModelOutput and hands them to the second.
 */
package com.talsatro.perfectgym.classes.details.participants

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import kotlin.math.max

fun classesParticipantsModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<ClassesParticipants.Event>
): Pair<Observable<ClassesParticipants.State>, Observable<AppEvent>> =
    appModelOutput.run {
        classesParticipantsModelImpl(
            classes.selectedClassS,
            classes.selectedClassesParticipantsS,
            isBusyS,
            eventS
        )
    }

/**
 * combineLatest emits only once all three streams have emitted, then again on any change. The
 * anonymous count is attendees minus listed participants, floored at 0: 12 attendees with 10
 * listed give 2, and no selected class gives 0. Only Refresh events pass the ofType filter, and
 * each becomes a refresh request for participant data.
 */
fun classesParticipantsModelImpl(
    selectedClassesS: Observable<Optional<FullClassesDetails>>,
    participantsS: Observable<List<DbClassesParticipant>>,
    isBusyS: Observable<Boolean>,
    eventS: Observable<ClassesParticipants.Event>
): Pair<Observable<ClassesParticipants.State>, Observable<AppEvent>> = Pair(
    first = Observables.combineLatest(
        selectedClassesS, participantsS, isBusyS
    ) { selectedClass, participants, isBusy ->
        ClassesParticipants.State(
            participants = participants,
            anonymousParticipantsNumber = max(
                0,
                (selectedClass.value?.attendeesCount ?: 0) - participants.size
            ),
            isInProgress = isBusy
        )
    },
    second = eventS.ofType(ClassesParticipants.Event.Refresh::class.java)
        .map<AppEvent> { AppEvent.User.Refresh(DataType.ClassesParticipants) }
)
