/*
 * Turns the rate-class screen's view events into app events and builds its state from class
 * visits, rate-app dialog settings, current time and a busy flag. The first entry point takes its
 * input streams from AppModelOutput and passes them to the second. Each state rebuilds the rating
 * items from the visit list, then applies the thank-you flags and local rating changes. The
 * rate-app dialog is shown after a five-star rating once the configured appearance time has
 * passed, and any of the three rate-app answers hides it.
 */
package com.talsatro.perfectgym.classes.rating

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.DbRateAppDialogSettings
import com.talsatro.perfectgym.util.ClassesTag
import com.talsatro.perfectgym.util.allEmittedItems
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

fun rateClassModelImpl(appModelOutput: AppModelOutput,
                       eventS: Observable<RateClass.Event>): Pair<Observable<RateClass.State>, Observable<AppEvent>> =
        appModelOutput.run {
            // The arguments are passed by position, so their order must match the second
            // overload's parameters.
            rateClassModelImpl(eventS,
                classes.classesToRateS,
                rateApp.dialogSettingsS,
                currentTimeFifteenMinutesS,
                isBusyS)
        }

fun rateClassModelImpl(eventS: Observable<RateClass.Event>,
                       classesToRateS: Observable<List<DbClassesVisit>>,
                       rateAppDialogSettingsS: Observable<DbRateAppDialogSettings>,
                       currentTimeS: Observable<Instant>,
                       isBusyS: Observable<Boolean>): Pair<Observable<RateClass.State>, Observable<AppEvent>> {
    // Consecutive equal rate events are dropped, so a repeated identical submission is sent only
    // once. The stream is shared because it feeds the outgoing events, the rated-id set and the
    // dialog trigger.
    val rateClassEventS = eventS
        .ofType<RateClass.Event.RateClass>()
        .distinctUntilChanged()
        .map { AppEvent.User.Classes.RateClass(it.id, it.rating) }
        .shareEventsForever()

    val dismissRatingEventS = eventS
        .ofType<RateClass.Event.DismissClassRating>()
        .distinctUntilChanged()
        .map { AppEvent.User.Classes.DismissRating(it.id) }

    // Refresh is not deduplicated, so every refresh request is forwarded.
    val refreshS = eventS.ofType<RateClass.Event.Refresh>().map { AppEvent.User.Refresh(DataType.ClassesRatings) }

    val rateAppNowEventS = eventS.ofType<RateClass.Event.RateApp>().map { AppEvent.User.RateApp.RateNow }.shareEventsForever()
    val rateAppLaterEventS = eventS.ofType<RateClass.Event.RateAppLater>().map { AppEvent.User.RateApp.RateLater }.shareEventsForever()
    val doNotRateAppEventS = eventS.ofType<RateClass.Event.DoNotRateApp>().map { AppEvent.User.RateApp.DoNotRate }.shareEventsForever()

    val eventSources = Observable.mergeArray<AppEvent>(
        rateClassEventS,
        dismissRatingEventS,
        refreshS,
        rateAppNowEventS,
        rateAppLaterEventS,
        doNotRateAppEventS)

    val classRatingChangedS = eventS
        .ofType<RateClass.Event.ClassRatingChanged>()
        .distinctUntilChanged()

    val changedRatingsS = classRatingChangedS
        .changedRatings()

    // startWith(emptySet()) lets the state combine emit before any class has been rated.
    val ratedClassesS = rateClassEventS.map { it.id }
        .allEmittedItems()
        .startWith(emptySet())

    val ratingItemsS = classesToRateS.map { classesVisits -> classesVisits.toRatingItems() }

    // Only a rating of exactly 5 yields true. A rating of 4 yields false, which also sets
    // showDialogS to false.
    val isProperRatingS = rateClassEventS.map { it.rating == 5 }.shareEventsForever()

    // This is re-evaluated whenever either the settings or the time stream emits. It stays false
    // until the current time is strictly after nextDialogAppearance.
    val isTimeToShowDialogS = Observables.combineLatest(
        rateAppDialogSettingsS.map { it.nextDialogAppearance },
        currentTimeS) { nextDialogAppearance, currentTime ->
        currentTime.isAfter(nextDialogAppearance)
    }.shareStatesForever()

    // Any rate-app answer emits false into showDialogS and closes the dialog.
    val hideDialogS = Observable.merge(rateAppNowEventS, rateAppLaterEventS, doNotRateAppEventS)
        .map { false }.shareEventsForever()


    // Only rating events drive this stream; later changes in the time check alone never show the
    // dialog. A rating made before isTimeToShowDialogS has emitted is dropped.
    val showDialogS = isProperRatingS
        .withLatestFrom(isTimeToShowDialogS) { proper, properTime -> proper && properTime }
        .mergeWith(hideDialogS)
        .startWith(false)
        .shareStatesForever()

    // combineLatest waits until all five inputs have emitted. changedRatingsS emits its empty seed
    // immediately, and ratedClassesS and showDialogS have start values.
    val stateS = Observables.combineLatest(ratingItemsS,
        changedRatingsS,
        ratedClassesS,
        isBusyS,
        showDialogS) { ratingItems, changedRatings, ratedClasses, isBusy, showDialog ->
        RateClass.State(
            ratingItems.prepareRatingItems(changedRatings, ratedClasses),
            isBusy,
            showDialog)
    }
        .shareStatesForever()

    return stateS to eventSources
}

private fun List<RateClass.ClassRating>.prepareRatingItems(changedClassRatings: Set<RateClass.Event.ClassRatingChanged>,
                                                           ratedClasses: Set<Long>): List<RateClass.ClassRating> {
    // Items with no match in either set pass through unchanged.
    return setRatedClasses(ratedClasses).updateRatings(changedClassRatings)
}

private fun List<RateClass.ClassRating>.setRatedClasses(ratedClasses: Set<Long>): List<RateClass.ClassRating> {
    return map { rating ->
        if (ratedClasses.contains(rating.id)) rating.copy(isShowingThankYou = true) else rating
    }
}

private fun List<RateClass.ClassRating>.updateRatings(classRatingChangedEvents: Set<RateClass.Event.ClassRatingChanged>): List<RateClass.ClassRating> =
        map { it.updateRating(classRatingChangedEvents) }

/**
 * The first event with the same id supplies the rating, which replaces the default 0. With no
 * match the same item is returned.
 */
fun RateClass.ClassRating.updateRating(classRatingChangedEvents: Set<RateClass.Event.ClassRatingChanged>): RateClass.ClassRating =
        classRatingChangedEvents.firstOrNull { it.id == id }?.let { copy(rating = it.rating) } ?: this


/**
 * Items are ordered newest first by start time.
 */
fun List<DbClassesVisit>.toRatingItems(): List<RateClass.ClassRating> =
        map { it.toRatingItem() }.sortedByDescending { it.startDate }

/**
 * startDate must parse as an ISO zoned date-time. Otherwise parse throws and the map errors the
 * visits stream.
 */
private fun DbClassesVisit.toRatingItem() = RateClass.ClassRating(
    id = id,
    classTagType = ClassesTag.getTag(classTagType),
    title = className,
    startDate = ZonedDateTime.parse(startDate).toInstant(),
    clubName = clubName,
    rating = 0
)

// Keeps only the latest rating change for each class
fun Observable<RateClass.Event.ClassRatingChanged>.changedRatings(): Observable<MutableSet<RateClass.Event.ClassRatingChanged>> =
        scan(LinkedHashSet<RateClass.Event.ClassRatingChanged>(),
            { changedRatings, newRating ->
                changedRatings.firstOrNull { it.id == newRating.id }?.let { changedRatings.remove(it) }
                // Removing before adding moves the class to the end of the insertion order. For
                // example, changes (id 1, 3), (id 2, 4), (id 1, 5) leave (2, 4) then (1, 5). The
                // same mutable set instance is emitted every time.
                changedRatings.add(newRating)
                changedRatings
            })
