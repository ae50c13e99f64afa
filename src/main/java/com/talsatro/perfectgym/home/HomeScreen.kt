package com.talsatro.perfectgym.home

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.home.tiles.PerfectScoreTile
import com.talsatro.perfectgym.home.tiles.UpcomingClassesTile
import com.talsatro.perfectgym.home.tiles.UpcomingPtTile
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.widget.CompanyView
import com.talsatro.perfectgym.widget.HomeTileHolder

/**
 * A null home state gives a null tile state, so the tile can tell "no data yet" apart from an
 * empty list.
 */
internal fun Home.State?.toUpcomingPtState(): UpcomingPtTile.State? =
  this?.let { UpcomingPtTile.State(it.upcomingPersonalTrainings, it.personalTrainingsEnabled) }

internal fun Home.State?.toTileHolderState() =
  this?.let {
    // The national ID flag is always true here, whatever the home state holds.
    HomeTileHolder.State(
      isMobileCheckInVisible = it.checkInEnabled,
      isBuyProductsVisible = it.productPaymentsEnabled,
      isManageMembershipVisible = true,
      isFacilityBookingVisible = it.facilityBookingEnabled,
      isFamilyBookingVisible = it.familyBookingEnabled
    )
  }

internal fun Home.State?.toPerfectScoreState(): PerfectScoreTile.State? {
  return this?.let {
    PerfectScoreTile.State(
      points = it.perfectScore,
      levelType = it.perfectScoreLevelType
    )
  }
}

/**
 * Unlike the other mappings this never returns null: with no state the tile gets an empty list and
 * every feature disabled.
 */
internal fun Home.State?.toUpcomingClassesState() =
  UpcomingClassesTile.State(
    classes = this?.upcomingClasses.orEmpty(),
    classesEnabled = this?.classesEnabled.orFalse(),
    classRatingEnabled = this?.classRatingEnabled.orFalse()
  )

internal fun CompanyView.renderItem(item: Home.CompanyItem) {
  title = item.companyName
  // The club count is passed twice, once to pick the plural form and once as the format argument
  // shown in the text.
  subtitle = DI.translate(R.plurals.glossary_clubs, item.companyClubs, item.companyClubs)
  logoUrl = item.companyPhotoUrl
}
