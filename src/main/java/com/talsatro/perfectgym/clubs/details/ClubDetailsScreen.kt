/*
 * Hosts a club's details as a custom CoordinatorLayout that inflates its own layout, wires the
 * toolbar, tabs and photo strip once in init, and then redraws from each State given to render.
 * User input from pull-to-refresh, the contacts, classes, trainers and about child views, and
 * photo taps all flows into the single events relay. render configures the tab names on its first
 * call only, then pushes the state into the toolbar title, address, child views and the photo
 * list.
 */
package com.talsatro.perfectgym.clubs.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.clubs.details.ClubDetailsUi.Event
import com.talsatro.perfectgym.clubs.details.ClubDetailsUi.Event.ChoosePhoto
import com.talsatro.perfectgym.clubs.details.ClubDetailsUi.Event.RefreshDetails
import com.talsatro.perfectgym.clubs.details.ClubDetailsUi.State
import com.talsatro.perfectgym.clubs.details.tab.ClubAboutView
import com.talsatro.perfectgym.data.formatted
import com.talsatro.perfectgym.databinding.ClubDetailsScreenBinding
import com.talsatro.perfectgym.databinding.PhotoItemBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.applyGradientToTitle
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.cancelLoadImage
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupSelectionsWith
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.util.toPx
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class ClubDetailsScreen @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : CoordinatorLayout(context, attrs, defStyle),
  PGView<State, Event> {

  /**
   * Receives every user event from this screen, including the child views' events and ChoosePhoto
   * from photo taps.
   */
  override val events: Relay<Event> = PublishRelay.create()
  /**
   * Stays false until the first render, so later states cannot change which tabs exist.
   */
  private var setupTabLayoutSelectionsDone = false
  /**
   * The photo adapter reads this same list instance, so renderPhotos edits it in place rather than
   * assigning a new list.
   */
  private val photosUrls = mutableListOf<String>()

  private val binding: ClubDetailsScreenBinding

  init {
    inflate(R.layout.club_details_screen, true)
    binding = ClubDetailsScreenBinding.bind(this)
    setupToolbar()
    setupTabLayoutSelections()
    binding.photosView.adapter = basicAdapterWithConstructors(photosUrls) { _ ->
      R.layout.photo_item to { PhotoItemViewHolderBinder(it) }
    }
    // Cancels any image load still running for a holder when the RecyclerView recycles it; the
    // cast assumes every holder is a PhotoItemViewHolderBinder.
    binding.photosView.setRecyclerListener { (it as PhotoItemViewHolderBinder).stopImageLoading() }

    binding.swipeToRefresh.run {
      Observable.mergeArray(
        binding.swipeToRefresh.throttledRefreshes().map { RefreshDetails },
        binding.clubContactsView.events,
        binding.clubClassesView.events,
        binding.clubTrainersView.events,
        binding.clubAboutView.events
      ).subscribeForever(events)
    }
  }

  val toolbar: Toolbar
    get() = binding.toolbar

  val bottomNavigation: BottomNavigationBar
    get() = binding.bottomNavigation

  private inner class PhotoItemViewHolderBinder(view: View) : ViewHolderBinder<String>(view) {

    private val binding = PhotoItemBinding.bind(view)

    init {
      // Each bind subscribes a new click stream into events, and the holder is kept out of reuse.
      setIsRecyclable(false)
    }

    override fun bind(item: String) {
      with(binding.photoView) {
        loadImage(item, width = 110.toPx(context))
        throttledClicks().map { ChoosePhoto(item) }.subscribeForever(events)
      }
    }

    fun stopImageLoading() = binding.photoView.cancelLoadImage()
  }

  /**
   * For alpha, verticalOffset runs from 0 when expanded to minus totalScrollRange when collapsed;
   * with a range of 200 and an offset of -100, alpha is 1 - 0.5 × 1.3 = 0.35, and it reaches 0
   * once the bar has collapsed about 77%.
   */
  private fun setupToolbar() = with(binding) {
    toolbar.apply { applyGradientToTitle() }
    collapsingToolbar.apply { applyGradientToTitle() }
    // Fades the toolbar content out as the app bar collapses
    appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
      toolbarContent.alpha = (1 + verticalOffset / appBarLayout.totalScrollRange.toFloat() * 1.3f)
    })
  }

  override fun render(state: State?) = with(binding) {
    // A null state or a null flag keeps the classes and trainers tabs, and a false flag turns that
    // entry into null.
    setupTabLayoutSelectionsOnlyOnce(
      listOf(
        R.string.android_club_details_about,
        R.string.android_club_details_classes.takeIf { state?.isClassesEnabled ?: true },
        R.string.android_club_details_trainers.takeIf { state?.isTrainersEnabled ?: true },
        R.string.android_club_details_contacts
      )
    )
    // A null state shows no refresh spinner.
    swipeToRefresh.isRefreshing = state?.isInProgress ?: false
    renderClubDetails(state)
  }

  private fun renderClubDetails(state: State?) = with(binding) {
    // Title and address fall back to empty text when any link in the chain is null.
    collapsingToolbar.title = state?.clubDetails?.club?.name ?: ""
    addressView.text = state?.clubDetails?.club?.address?.formatted ?: ""
    clubAboutView.render(state?.toAboutState())
    clubClassesView.render(state?.clubDetails)
    clubTrainersView.render(state?.trainers)
    clubContactsView.render(state?.clubDetails)
    renderPhotos(state?.clubDetails?.photosUrls)
  }

  /**
   * A null list clears the photos and hides the strip, and any change rebinds every item through a
   * full data-set change.
   */
  private fun renderPhotos(urls: List<String>?) {
    photosUrls.replaceWith(urls ?: listOf())
    binding.photosView.setVisible(photosUrls.isNotEmpty())
    binding.photosView.adapter?.notifyDataSetChanged()
  }

  /**
   * init calls this with no names, and the first render calls it again with the real ones; each
   * emission re-requests layout of oneOfLayout.
   */
  private fun setupTabLayoutSelections(selectionNames: List<Int?> = listOf()) = with(binding) {
    tabLayout.setupSelectionsWith(oneOfLayout, selectionNames).subscribeForever { oneOfLayout.requestLayout() }
  }

  private fun setupTabLayoutSelectionsOnlyOnce(selections: List<Int?>) {
    if (setupTabLayoutSelectionsDone) return
    setupTabLayoutSelections(selections)
    setupTabLayoutSelectionsDone = true
  }
}

/**
 * The part of the club's details that the about tab shows.
 */
private fun State.toAboutState() = ClubAboutView.State(clubDetails, showJoinButton, peopleInClub)
