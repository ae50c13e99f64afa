/*
 * Turns the profile screen's events and the app's account, photo and busy streams into a screen
 * State stream and a stream of AppEvents for the app. Account updates and save events each produce
 * a local State. That State is then combined with the busy flag and picked photo. The latest
 * combined State is kept in a relay, which save requests read to attach the photo file.
 */
package com.talsatro.perfectgym.profile.edit

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppEvent.User
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.entitiesendpoint.requests.UpdateAccountParams
import com.talsatro.perfectgym.profile.edit.EditProfile.Event
import com.talsatro.perfectgym.profile.edit.EditProfile.State
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.Photo
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import kotlin.Pair

/**
 * Reads the account, picked photo and busy streams from appModelOutput and passes them on.
 */
fun editProfileModelImpl(appModelOutput: AppModelOutput, eventS: Observable<Event>): Pair<Observable<State>, Observable<AppEvent>> {
    return editProfileModelImpl(
            userAccountS = appModelOutput.account.userAccountS,
            pickedPhotoS = appModelOutput.account.pickedPhotoS,
            isBusyS = appModelOutput.isBusyS,
            eventS = eventS
    )
}

fun editProfileModelImpl(
        userAccountS: Observable<Optional<DbAccount>>,
        pickedPhotoS: Observable<Optional<Photo>>,
        isBusyS: Observable<Boolean>,
        eventS: Observable<Event>): Pair<Observable<State>, Observable<AppEvent>> {
    val state = BehaviorRelay.createDefault(State())
    val saveUserAccountEventS = eventS.ofType(Event.SaveUserAccount::class.java).map { it.data }
    // Each account emission replaces the local state; a save event shows the edited fields at once
    // by copying them into the latest account, or yields a null account if none is present.
    val localState = Observable.merge(
            userAccountS.map { State(it.value, null, false) },
            saveUserAccountEventS.withLatestFrom(
                    userAccountS, BiFunction { data, d ->
                val newData = d.value?.copy(
                        firstName = data.firstName.orEmpty(),
                        lastName = data.lastName.orEmpty(),
                        birthDate = data.birthdate,
                        phoneNumber = data.phoneNumber,
                        gender = data.gender,
                        instagramUrl = data.instagramUrl,
                        nickName = data.nickName
                )
                State(userAccount = newData)
            }))
    // Emits only after all three sources have emitted once; pickedPhoto and isInProgress here
    // replace the defaults set in localState.
    val stateS = Observable.combineLatest(
            localState, isBusyS, pickedPhotoS, Function3 { d, b, i -> d.copy(pickedPhoto = i.value, isInProgress = b) })
    val pickPhotoEventS = eventS.ofType(Event.PickPhoto::class.java)
    val appEventS = Observable.merge<AppEvent>(
            pickPhotoEventS.map { User.PickPhoto(it.source) },
            saveUserAccountEventS.withLatestFrom(
                    state, BiFunction { data, d ->
                User.Account.UpdateAccount(
                        params = UpdateAccountParams(
                                firstName = data.firstName.orEmpty(),
                                lastName = data.lastName.orEmpty(),
                                phoneNumber = data.phoneNumber.orEmpty(),
                                birthdate = data.birthdate,
                                gender = data.gender,
                                nickName = data.nickName,
                                instagramSite = data.instagramUrl
                        ),
                        photoFile = d.pickedPhoto?.file
                )
            })
    )
    // The relay is the returned state stream, fed from stateS through subscribeForever.
    stateS.subscribeForever(state)
    return state to appEventS
}
