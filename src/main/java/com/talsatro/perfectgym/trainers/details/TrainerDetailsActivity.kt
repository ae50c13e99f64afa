/*
 * Hosts the trainer details screen by binding a PGModel of TrainerDetails state and events to a
 * TrainerDetailsScreen view. Every emitted state invalidates the options menu, so
 * onPrepareOptionsMenu redraws the favourite heart icon and title from the current state. Tapping
 * that item sends ChangeIsFavourite back to the model, closing the loop. The states subscription
 * made here is cleared in onDestroy.
 */
package com.talsatro.perfectgym.trainers.details

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.getCompatDrawable
import com.talsatro.perfectgym.util.showBackArrowInToolbar
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class TrainerDetailsActivity : PgAppCompatActivity() {

    private val disposables: CompositeDisposable = CompositeDisposable()
    private val model: PGModel<TrainerDetails.State, TrainerDetails.Event> =
            DI.provideTrainerDetailsModel()
    /**
     * Lazy because the view needs this activity as its context; it is first built by
     * setContentView in onCreate.
     */
    private val screen: TrainerDetailsScreen by lazy { TrainerDetailsScreen(this) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)

        setupToolbar()

        // Each state emission triggers a new call to onPrepareOptionsMenu, which keeps the heart
        // in sync with isFavourite.
        model
                .states
                .subscribe { invalidateOptionsMenu() }
                .addTo(disposables)

        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }

    override fun onDestroy() {
        // Disposes the states subscription so that it stops invalidating the menu of a destroyed
        // activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.trainer_details_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // blockingFirst waits on the calling thread until the states stream emits an item.
        val isFavourite =
                model.states.blockingFirst().isFavourite
        val icon = getCompatDrawable(
                if (isFavourite) R.drawable.ic_heart_full
                else R.drawable.ic_heart_empty
        )

        // The title text follows the icon: remove when already a favourite, add otherwise.
        val title = DI.translate.invoke(
                if (isFavourite) R.string.android_remove_from_favourites
                else R.string.android_add_to_favourites
        )

        // Safe calls leave the menu untouched if it or the favourite item is absent.
        menu
                ?.findItem(R.id.favouriteAction)
                ?.apply {
                    setIcon(icon)
                    setTitle(title)
                }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.favouriteAction -> {
                // Only an event is sent here; the icon updates when the model emits the next
                // state.
                model.events.accept(TrainerDetails.Event.ChangeIsFavourite)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupToolbar() {
        // The toolbar must be installed as the action bar before the back arrow can be shown on
        // it.
        setSupportActionBar(screen.toolbar)
        this.showBackArrowInToolbar()
    }
}
