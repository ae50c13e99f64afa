/*
 * Home screen view that draws a nullable `Home.State` into its tiles, company header, company
 * drawer and notification badge. It also turns taps and refreshes on those widgets into
 * `Home.Event` values on a single relay. The top-level extensions convert the home state into each
 * tile's own state. The init block subscribes to every child widget once, so `render` only pushes
 * data. The drawer's company list is backed by `companiesItems`, which `render` replaces in place
 * before notifying the adapter. `CompanyHolder` re-subscribes each bound row so that it emits
 * `ChooseCompany` for its current item.
 */
package com.talsatro.perfectgym.home

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.home.tiles.PerfectScoreTile
import com.talsatro.perfectgym.home.tiles.UpcomingClassesTile
import com.talsatro.perfectgym.home.tiles.UpcomingPtTile
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.widget.CompanyView
import com.talsatro.perfectgym.widget.HomeTileHolder
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.databinding.CompanyItemBinding
import com.talsatro.perfectgym.databinding.HomeScreenBinding
import com.talsatro.perfectgym.home.tiles.GoalTileEvent
import com.talsatro.perfectgym.home.tiles.ReferralsTile
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.applyGradient
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.isVisible
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * A null home state gives a null tile state rather than defaults.
 */
internal fun Home.State?.toUpcomingPtState(): UpcomingPtTile.State? =
  this?.let { UpcomingPtTile.State(it.upcomingPersonalTrainings, it.personalTrainingsEnabled) }

/**
 * Manage memberships is always shown; the other tiles follow their feature flags.
 */
internal fun Home.State?.toTileHolderState() =
  this?.let {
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
 * Never returns null: a null state yields an empty class list with classes and rating both
 * disabled.
 */
internal fun Home.State?.toUpcomingClassesState() =
  UpcomingClassesTile.State(
    classes = this?.upcomingClasses.orEmpty(),
    classesEnabled = this?.classesEnabled.orFalse(),
    classRatingEnabled = this?.classRatingEnabled.orFalse()
  )

/**
 * The club count is both the plural quantity and the format argument, e.g. 3 selects the plural
 * form for 3 and inserts "3".
 */
internal fun CompanyView.renderItem(item: Home.CompanyItem) {
  title = item.companyName
  subtitle = DI.translate(R.plurals.glossary_clubs, item.companyClubs, item.companyClubs)
  logoUrl = item.companyPhotoUrl
}

class HomeScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), PGView<Home.State, Home.Event> {

    /**
     * `PublishRelay` holds no events, so a subscriber receives only events emitted after it
     * subscribes.
     */
    override val events: Relay<Home.Event> = PublishRelay.create()

    /**
     * Inflates the layout into this view and binds it with this view as root; this must run before
     * the init block, which uses `binding` throughout.
     */
    private val binding = run {
        inflate(R.layout.home_screen, true)
        HomeScreenBinding.bind(this@HomeScreen)
    }

    /**
     * Setting the value is ignored when it already matches or when only one company is configured.
     */
    var isDrawerOpen: Boolean
        get() = binding.homeDrawer.isDrawerOpen(Gravity.START)
        set(value) {
            // The drawer is only usable when several companies are configured
            if (isDrawerOpen != value && DI.config.multiCompany)
                // The new value differs from the current one, so toggling yields the requested
                // state.
                binding.homeDrawer.run { if (isDrawerOpen) closeDrawer(Gravity.START) else openDrawer(Gravity.START) }
        }

    val bottomNavigation: BottomNavigationBar get() = binding.bottomNavigation

    /**
     * The adapter is built over this same list in init, so `render` must mutate it in place rather
     * than reassign it.
     */
    private val companiesItems = mutableListOf<Home.CompanyItem>()

    init {
        // Locking it closed when not multi-company also blocks swipe-open, matching the guard in
        // the setter.
        binding.homeDrawer.setDrawerLockMode(if (DI.config.multiCompany) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        binding.homeYourMemberships.applyGradient()
        binding.homeCompaniesRecycler.run {
            adapter = basicAdapterWithConstructors(companiesItems) {
                R.layout.company_item to ::CompanyHolder
            }.apply { setHasStableIds(false) }
            // Cancels a row's image load when the RecyclerView recycles that row.
            setRecyclerListener {
                (it as CompanyHolder).stopImageLoading()
            }
        }
        // The header tap below always asks to open the drawer, but the setter only acts when
        // multi-company.
        binding.homeCompany.subtitle = if (DI.config.multiCompany) DI.translate(R.string.android_home_change_company) else null
        binding.homeCompany.events.subscribeForever { isDrawerOpen = true }
        // Each tile event type maps to exactly one `Home.Event`, and the merged stream is
        // forwarded to `events`.
        binding.homeTileHolder.events.run {
            Observable.mergeArray(
                ofType(HomeTileHolder.Event.ManageMemberships::class.java).map { Home.Event.ChooseMemberships },
                ofType(HomeTileHolder.Event.BuyProducts::class.java).map { Home.Event.ChooseBuyProducts },
                ofType(HomeTileHolder.Event.MobileCheckIn::class.java).map { Home.Event.ChooseCheckIn },
                ofType(HomeTileHolder.Event.FacilityBooking::class.java).map { Home.Event.ChooseFacilityBooking },
                ofType(HomeTileHolder.Event.FamilyBooking::class.java).map { Home.Event.ChooseFamilyBooking }
            ).subscribeForever(events)
        }
        // A class click carries the class id into `ChooseClassesDetails`.
        binding.upcomingClassesTile.events.run {
            Observable.merge(
                ofType(UpcomingClassesTile.Event.ClassClicked::class.java).map { Home.Event.ChooseClassesDetails(it.id) },
                ofType(UpcomingClassesTile.Event.BookClassesClicked::class.java).map { Home.Event.ChooseClasses }
            ).subscribeForever(events)
        }
        binding.homeGoalGauge.events.run {
            Observable.merge(
                ofType(GoalTileEvent.SetGoalClicked::class.java).map { Home.Event.OpenSetGoalScreen },
                ofType(GoalTileEvent.GoalProgressClicked::class.java).map { Home.Event.OpenGoalScreen })
                .subscribeForever(events)
        }
        binding.upcomingPtTile.events.run {
            Observable.merge(
                ofType(UpcomingPtTile.Event.BookPT::class.java).map { Home.Event.BookPt },
                ofType(UpcomingPtTile.Event.ShowBookedPt::class.java).map { Home.Event.ChooseBookedPersonalTrainings })
                .subscribeForever(events)
        }
        // Any referral tile event becomes `SendReferralCode`.
        binding.referralsTile.events.map { Home.Event.SendReferralCode }.subscribeForever(events)
        // The refresh spinner started by the swipe is hidden again only by `render`, once
        // `isInProgress` is no longer true.
        binding.homeScreenSwipeToRefresh.refreshes().map { Home.Event.RefreshDashboard }.subscribeForever(events)
        binding.notificationsButton.throttledClicks().map { Home.Event.ChoosePushNotificationHistory }.subscribeForever(events)
        // `doAfterNext` closes the drawer only after the event has been passed to `events`.
        binding.homeAddNewMemberships.throttledClicks()
            .map { Home.Event.AddNewMemberships }
            .doAfterNext { isDrawerOpen = false }
            .subscribeForever(events)
        binding.homeClassesRating.events.map { Home.Event.ChooseRateClasses }.subscribeForever(events)
        binding.homeHomeClub.events.map { Home.Event.ChooseHomeClubDetails }.subscribeForever(events)
        binding.homePerfectScore.events.map { Home.Event.ChoosePerfectScore }.subscribeForever(events)
    }

    override fun render(state: Home.State?) {
        // The list is replaced before the adapter is notified further down; a null state empties
        // the drawer list.
        companiesItems.replaceWith(state?.companiesItems.orEmpty())
        renderGoal(state)
        renderNotifications(state)
        renderPerfectScore(state)
        // The spinner shows only when `isInProgress` is exactly true, so a null state hides it.
        binding.homeScreenSwipeToRefresh.isRefreshing = state?.isInProgress == true
        binding.referralsTile.render(ReferralsTile.State(state?.referralsEnabled.orFalse()))
        binding.homeCompany.title = state?.selectedCompanyName
        binding.homeCompany.logoUrl = state?.selectedCompanyPhotoUrl
        // The header is hidden whenever there is no company name, including when the state is
        // null.
        binding.homeCompany.isVisible = state?.selectedCompanyName != null
        binding.homeCompaniesRecycler.run {
            // A full refresh, because the list was replaced as a whole and the adapter has no
            // stable ids.
            adapter?.notifyDataSetChanged()
        }
        binding.homeTileHolder.render(state.toTileHolderState())
        binding.homeClassesRating.render(state?.ratingItem)
        binding.homeHomeClub.render(state?.homeClubInfo)
        binding.upcomingClassesTile.render(state.toUpcomingClassesState())
        binding.upcomingPtTile.render(state.toUpcomingPtState())
    }

    /**
     * The gauge is hidden unless `goalEnabled` is true, but it still receives the progress either
     * way.
     */
    private fun renderGoal(state: Home.State?) = binding.homeGoalGauge.run {
        isVisible = state?.goalEnabled == true
        render(state?.goalProgress)
    }

    private fun renderPerfectScore(state: Home.State?) = binding.homePerfectScore.run {
        isVisible = state?.perfectScoreAvailable.orFalse()
        render(state.toPerfectScoreState())
    }

    private fun renderNotifications(state: Home.State?) =
        binding.newNotificationsCounter.run {
            // A null count counts as 0, which hides the badge.
            isVisible = (state?.newNotifications ?: 0) > 0
            text = getNotificationsNumber(state?.newNotifications ?: 0)
        }


    /**
     * Caps the badge text, e.g. 5 gives "5", 99 gives "99" and 150 gives "+99".
     */
    private fun getNotificationsNumber(number: Int) = if (number <= 99) "$number" else "+99"

    /**
     * An inner class, so rows can emit into the screen's `events` and close its drawer.
     */
    private inner class CompanyHolder(itemView: View) : ViewHolderBinder<Home.CompanyItem>(itemView) {

        private val binding = CompanyItemBinding.bind(itemView)

        override fun bind(item: Home.CompanyItem) {
            with(binding.root) {
                renderItem(item)
                (tag as? Disposable)?.dispose()
                // Stores the new subscription in the tag. A tap emits the row's `remoteAccountId`
                // and then closes the drawer.
                tag = events
                    .map { Home.Event.ChooseCompany(item.remoteAccountId) }
                    .doAfterNext { this@HomeScreen.isDrawerOpen = false }
                    .subscribe(this@HomeScreen.events)
            }
        }

        /**
         * Called by the recycler listener set up in init.
         */
        fun stopImageLoading() {
            binding.root.stopImageLoading()
        }
    }
}
