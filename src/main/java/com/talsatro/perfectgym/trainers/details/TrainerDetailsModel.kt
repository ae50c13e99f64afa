/*
 * Turns the selected trainer and the set of favourite trainer ids into the details screen state,
 * and turns each favourite toggle from the screen into an add or remove app event.
 * trainerDetailsModel only pulls both input streams from the app model output.
 * trainerDetailsModelImpl combines them into one state stream. Both the rendered State and the
 * toggle handling read from that stream, and the function returns the State stream paired with the
 * merged app events.
 */
package com.talsatro.perfectgym.trainers.details

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppEvent.User.Trainers.AddToFavourites
import com.talsatro.perfectgym.data.AppEvent.User.Trainers.RemoveFromFavourites
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.trainers.details.TrainerDetails.Event
import com.talsatro.perfectgym.trainers.details.TrainerDetails.Event.ChangeIsFavourite
import com.talsatro.perfectgym.trainers.details.TrainerDetails.State
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.isFavourite
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

fun trainerDetailsModel(
    appModelOutput: AppModelOutput,
    eventS: Observable<Event>
) = trainerDetailsModelImpl(
    eventS,
    appModelOutput.trainers.favouriteTrainersS,
    appModelOutput.trainers.selectedTrainerS
)

fun trainerDetailsModelImpl(
    eventS: Observable<Event>,
    favouriteTrainerS: Observable<Set<Long>>,
    selectedTrainerS: Observable<Optional<DbTrainer>>
): Pair<Observable<State>, Observable<AppEvent>> {

    // Both favourite branches below read this one stream, and a toggle can only become an app
    // event once stateS has a value to pair it with.
    val changeIsFavouriteEventS = eventS
        .ofType(ChangeIsFavourite::class.java)
        .shareEventsForever()

    // combineLatest emits nothing until both the selected trainer and the favourites set have
    // emitted once; after that, a change to either re-emits the pair. An empty Optional becomes a
    // null trainer here.
    val stateS =
        Observable.combineLatest(
            selectedTrainerS,
            favouriteTrainerS,
            BiFunction<Optional<DbTrainer>, Set<Long>, Pair<DbTrainer?, Set<Long>>> { trainer, favouritesIds ->
                trainer.value to favouritesIds
            })
            .shareStatesForever()

    // A toggle on a trainer missing from the favourite set becomes AddToFavourites and the
    // mirrored filter below handles the other case, so one toggle yields at most one event, and
    // none when no trainer is selected. The !! holds because the filter already rejected null.
    val addToFavouritesAppEventS = changeIsFavouriteEventS.mapToLatestFrom(stateS)
        .filter { (selectedTrainer, favouriteIds) ->
            selectedTrainer != null && !selectedTrainer.isFavourite(favouriteIds)
        }
        .map { (selectedTrainer, _) ->
            AddToFavourites(selectedTrainer!!.id)
        }
        .shareEventsForever()

    val removeFromFavouritesAppEventS = changeIsFavouriteEventS.mapToLatestFrom(stateS)
        .filter { (selectedTrainer, favouriteIds) ->
            selectedTrainer != null && selectedTrainer.isFavourite(favouriteIds)
        }
        .map { (selectedTrainer, _) ->
            RemoveFromFavourites(selectedTrainer!!.id)
        }
        .shareEventsForever()

    // With no trainer selected, every text field and the photo URL are null, and isFavourite is
    // computed on the null receiver.
    val stateOut = stateS.map { (selectedTrainer, favouriteIds) ->
        State(
            photoUrl = selectedTrainer?.photoUrl,
            displayName = selectedTrainer?.displayName,
            position = selectedTrainer?.position,
            description = selectedTrainer?.description,
            isFavourite = selectedTrainer.isFavourite(favouriteIds)
        )
    }

    // cast widens the two concrete event types to AppEvent for the returned pair.
    val appEventOut = Observable.merge(
        addToFavouritesAppEventS,
        removeFromFavouritesAppEventS
    )
        .cast(AppEvent::class.java)

    return stateOut to appEventOut
}
