/*
 * Bundles twelve RxJava streams into one immutable value: several club lists, the active filter,
 * optional details and photo URL, people counts, favourites and a change signal.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable

data class ClubsAppOutput(
    val currentFullListS: Observable<List<DbClub>>,
    val currentMapListS: Observable<List<DbClub>>,
    val currentMyMembershipListS: Observable<List<DbClub>>,
    val currentFilterS: Observable<ClubsFilterType>,
    val currentFilteredListS: Observable<List<DbClub>>,
    val currentFilteredMapVisibleListS: Observable<List<DbClub>>,
    val selectedClubDetailsS: Observable<Optional<ClubDetails>>,
    val homeClubDetailsS: Observable<Optional<ClubDetails>>,
    val selectedPhotoUrlS: Observable<Optional<String>>,
    val peopleInClubsS : Observable<List<PeopleInClubCount>>,
    val favouriteClubS: Observable<Set<Long>>,
    val dbChangeS: Observable<Unit>
)
