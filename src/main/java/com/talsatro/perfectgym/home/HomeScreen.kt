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
private fun Home.State?.toUpcomingPtState(): UpcomingPtTile.State? =
  this?.let { UpcomingPtTile.State(it.upcomingPersonalTrainings, it.personalTrainingsEnabled) }

private fun Home.State?.toTileHolderState() =
  this?.let {
    // The national ID flag is always true here, whatever the home state holds.
    HomeTileHolder.State(
      checkInEnabled = it.checkInEnabled,
      showNextProduct = it.productPaymentsEnabled,
      isPeselNeeded = true,
      facilityBookingEnabled = it.facilityBookingEnabled,
      familyBookingEnabled = it.familyBookingEnabled
    )
  }

private fun Home.State?.toPerfectScoreState(): PerfectScoreTile.State? {
  return this?.let {
    PerfectScoreTile.State(
      perfectScore = it.perfectScore,
      perfectScoreLevel = it.perfectScoreLevelType
    )
  }
}

/**
 * Unlike the other mappings this never returns null: with no state the tile gets an empty list and
 * every feature disabled.
 */
private fun Home.State?.toUpcomingClassesState() =
  UpcomingClassesTile.State(
    upcomingClasses = this?.upcomingClasses.orEmpty(),
    upcomingClassesEnabled = this?.classesEnabled.orFalse(),
    upcomingClassRatingEnabled = this?.classRatingEnabled.orFalse()
  )

private fun CompanyView.renderItem(item: Home.CompanyItem) {
  setTitle(item.companyName)
  // The club count is passed twice, once to pick the plural form and once as the format argument
  // shown in the text.
  setSubtitle(DI.translate(R.plurals.glossary_clubs, item.companyClubs, item.companyClubs))
  setLogoUrl(item.companyPhotoUrl)
}
