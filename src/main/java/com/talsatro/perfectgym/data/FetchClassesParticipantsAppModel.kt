/*
 * Turns user refresh requests for class participants into fetch calls on the data repo. Each fetch
 * uses the token stream and the id of the selected remote account. Every successful fetch result
 * is reported as a Unit database-change signal.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.appresult.CallSuccess
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Observable

fun fetchClassesParticipantsAppModel(dataRepo: DataRepo,
                                     tokenS: Observable<Optional<String>>,
                                     selectedRemoteAccountS: Observable<Optional<RemoteAccountDetails>>,
                                     eventS: Observable<AppEvent>): FetchClassesParticipantsModelAppOutput {
    // Only Refresh events whose type is ClassesParticipants pass, and each is reduced to a bare
    // Unit trigger for the repo.
    val sharedTriggerS = eventS
        .ofType(AppEvent.User.Refresh::class.java)
        .filter { it.type is DataType.ClassesParticipants }
        .cast(AppEvent.User.Refresh::class.java)
        .map { Unit }
        .shareEventsForever()
    // A missing account and an account with a null id both give an Optional built from null.
    val selectedRemoteAccountIdOptionalS = selectedRemoteAccountS
        .map { it.value?.id.optional }
    val fetchClassesParticipantsStreamsFactory = dataRepo.fetchClassesParticipants(
        tokenS,
        selectedRemoteAccountIdOptionalS.shareStatesForever(),
        sharedTriggerS
    )
    // Only CallSuccess results pass, so failed calls produce no dbChange emission.
    val fetchClassesParticipantsCompleteS = fetchClassesParticipantsStreamsFactory.streamS
        .ofType(CallSuccess::class.java)
        .map { Unit }
    return FetchClassesParticipantsModelAppOutput(
        dbChangeS = fetchClassesParticipantsCompleteS
    )
}
