/*
 * Pairs a stream of favourites settings with a Unit stream signalling database changes.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable

data class FavouritesSettingsAppOutput(
    val settingsS: Observable<DbFavouritesSettings>,
    val dbChangeS: Observable<Unit>
)
