/*
 * Builds a filter screen that relays clicks from its favourites and clubs sections as screen
 * events, and passes a state down to those sections for display. Each section's events are
 * narrowed by type, mapped to the matching ClassesFilter.Event and merged into the events relay.
 * Render splits one screen state into a separate state for each section. In init, the binding must
 * be set before the toolbar and sections are used, since both are reached through it.
 */
package com.talsatro.perfectgym.classes.filter

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ClassesFilterScreenBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.rxkotlin.ofType

class ClassesFilterScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs),
    PGView<ClassesFilter.State, ClassesFilter.Event> {

    /**
     * A PublishRelay keeps no past values, so a subscriber added after a click never sees that
     * click; section events are forwarded into it by subscribeForever.
     */
    override val events: Relay<ClassesFilter.Event> = PublishRelay.create()
    private val binding: ClassesFilterScreenBinding

    init {
        orientation = VERTICAL
        // The layout is attached to this view first, so bind(this) can find the child views; the
        // toolbar getter reads binding, so it fails if used before this step.
        inflate(R.layout.classes_filter_screen, true)
        binding = ClassesFilterScreenBinding.bind(this)
        toolbar.setupTitle(R.string.android_classes_filter_title)
        setupFavouritesSection()
        setupClubsSection()
    }

    /**
     * A null state still renders: favourites come out unchecked, the club list is empty and the
     * all-selected flag is null.
     */
    override fun render(viewState: ClassesFilter.State?) {
        renderClubsSection(viewState)
        renderFavouriteSection(viewState)
    }

    private fun setupFavouritesSection() {
        binding.favouritesSection.events.run {
            // The isChecked value of each click is copied into the matching screen event, so one
            // checkbox maps to one settings event.
            val favouriteClassesClicked = ofType<FavouritesFilterSection.Event.FavouriteClassesClicked>()
                .map { ClassesFilter.Event.ChangeFavouriteClassesSettings(it.isChecked) }
            val favouriteClubsClicked = ofType<FavouritesFilterSection.Event.FavouriteClubsClicked>()
                .map { ClassesFilter.Event.ChangeFavouriteClubsSettings(it.isChecked) }
            val favouriteTrainersClicked = ofType<FavouritesFilterSection.Event.FavouriteTrainersClicked>()
                .map { ClassesFilter.Event.ChangeFavouriteTrainersSettings(it.isChecked) }
            Observable.merge(favouriteClassesClicked, favouriteClubsClicked, favouriteTrainersClicked).subscribeForever(events)
        }
    }

    private fun setupClubsSection() {
        binding.clubsSection.events.run {
            val checkAllClicked = ofType<ClubsFilterSection.Event.CheckAllClubsClick>()
                .map { ClassesFilter.Event.CheckAllClubsClick }

            val uncheckAllClicked = ofType<ClubsFilterSection.Event.UncheckAllClubsClick>()
                .map { ClassesFilter.Event.UncheckAllClubsClick }

            // Only the club id is forwarded; the check-all and uncheck-all clicks carry no data.
            val clubCheckBoxClicked = ofType<ClubsFilterSection.Event.ClubItemClicked>()
                .map { ClassesFilter.Event.ClubItemClicked(it.clubId) }

            Observable.merge(checkAllClicked, uncheckAllClicked, clubCheckBoxClicked)
                .subscribeForever(events)
        }
    }

    private fun renderFavouriteSection(viewState: ClassesFilter.State?) {
        // orFalse turns a missing state into false, so a null state leaves all three favourites
        // boxes unchecked.
        binding.favouritesSection.render(
            FavouritesFilterSection.State(
                isClubsChecked = viewState?.isFavouriteClubsEnabled.orFalse(),
                isTrainersChecked = viewState?.isFavouriteTrainersEnabled.orFalse(),
                isClassesChecked = viewState?.isFavouriteClassesChecked.orFalse()
            )
        )
    }

    private fun renderClubsSection(viewState: ClassesFilter.State?) {
        // Unlike the favourites flags, areAllClubsSelected stays nullable here and is not
        // defaulted to false.
        binding.clubsSection.render(
            ClubsFilterSection.State(
                clubItems = viewState?.clubItems ?: emptyList(),
                areAllClubsSelected = viewState?.areAllClubsSelected
            )
        )
    }

    val toolbar: Toolbar get() = binding.toolbar

}
