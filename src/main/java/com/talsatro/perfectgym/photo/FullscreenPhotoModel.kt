/*
 * Builds the fullscreen photo state from the latest selected club and the latest selected photo
 * URL.
 */
package com.talsatro.perfectgym.photo

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

fun fullscreenPhotoModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<AppEvent>
): Pair<Observable<FullscreenPhoto.State>, Observable<AppEvent>> {
    val clubsModel = appModelOutput.clubs
    // This model sends no events back into the app, so its event side is an empty stream.
    return fullscreenPhotoModelImpl(clubsModel.selectedClubDetailsS, clubsModel.selectedPhotoUrlS) to Observable.empty()
}

fun fullscreenPhotoModelImpl(
    selectedClubS: Observable<Optional<ClubDetails>>,
    selectedPhotoUrlS: Observable<Optional<String>>
): Observable<FullscreenPhoto.State> {
    // Nothing is emitted until both streams have emitted; an absent club gives an empty photo list
    // and an absent URL gives a null selection.
    return Observables.combineLatest(selectedClubS, selectedPhotoUrlS) { (selectedClub), (selectedPhotoUrl) ->
        FullscreenPhoto.State(
            photosUrls = selectedClub?.photosUrls ?: emptyList(),
            selectedPhotoUrl = selectedPhotoUrl
        )
    }
}
