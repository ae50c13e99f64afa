/*
 * Holds the home club info stream, whose values may be an empty Optional.
 */
package com.talsatro.perfectgym.home.appmodels

import com.talsatro.perfectgym.data.HomeClubInfo
import com.talsatro.perfectgym.util.Optional

import io.reactivex.Observable

data class HomeClubAppOutput (
    val homeClubInfoS: Observable<Optional<HomeClubInfo>>
)
