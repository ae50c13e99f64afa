/*
 * Builds the QR check-in screen's model from app-wide streams. It returns a pair: a stream of
 * screen states and a stream of app events triggered by the screen's events. The first overload
 * only picks the club list and the check-in streams out of AppModelOutput. The second overload
 * joins the selected club id with the club list, merges the result with the progress and QR data
 * streams, and turns screen events into check-in requests.
 */
package com.talsatro.perfectgym.checkin.qrcode

import com.talsatro.perfectgym.checkin.QrCodeData
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

fun checkInQrCodeModel(
    appModelOutput: AppModelOutput,
    eventS: Observable<CheckInQrCode.Event>
) = checkInQrCodeModel(
    clubsS = appModelOutput.clubs.currentFullListS,
    selectedClubIdS = appModelOutput.checkIn.selectedClubIdS,
    generateQrCodeInProgress = appModelOutput.checkIn.generateQrCodeInProgressS,
    qrCodeDataS = appModelOutput.checkIn.qrCodeDataS,
    eventS = eventS
)

fun checkInQrCodeModel(
    clubsS: Observable<List<DbClub>>,
    selectedClubIdS: Observable<Optional<Long>>,
    generateQrCodeInProgress: Observable<Boolean>,
    qrCodeDataS: Observable<Optional<QrCodeData>>,
    eventS: Observable<CheckInQrCode.Event>
): Pair<Observable<CheckInQrCode.State>, Observable<AppEvent>> = kotlin.run {
    // No club is selected until the first club id arrives
    val selectedClubS = selectedClubIdS
        .filterNotNull()
        .withLatestFrom(clubsS) { clubId, clubs -> clubs.firstOrNull { it.id == clubId }.optional }
        .startWith(null.optional)
    // withLatestFrom drops club ids that arrive before clubsS has emitted. An id with no matching
    // club yields an empty club. A state is emitted only after the progress stream and the QR data
    // stream have each emitted at least once.
    val stateS = Observables.combineLatest(
        selectedClubS,
        generateQrCodeInProgress,
        qrCodeDataS
    ) { clubOpt, generateQrCodeInProgress, qrCodeData ->
        CheckInQrCode.State(
            selectedClub = clubOpt.value,
            isInProgress = generateQrCodeInProgress,
            qrCodeData = qrCodeData.value
        )
    }
    // Every screen event, whatever its kind, becomes a CheckIn app event. It carries a club id
    // drawn from the non-null selected club ids and marks the PIN step as skipped.
    val appEventS = eventS.mapToLatestFrom(selectedClubIdS.filterNotNull())
        .map<AppEvent> { clubId ->
            AppEvent.User.CheckIn(clubId = clubId, pinCodeSkipped = true)
        }
    // The state stream feeds the screen; the app events go back to the app model.
    stateS to appEventS
}
