/*
 * Android screen showing one club's details, with a toolbar favourite action that toggles the
 * club's favourite status. States from the injected model drive the screen through bind, and each
 * new state also invalidates the options menu. onPrepareOptionsMenu then reads the latest state to
 * pick the heart icon and label. The favourite menu item sends ChangeFavouriteSettings to the
 * model, and the next state it emits refreshes the menu through the same path.
 */
package com.talsatro.perfectgym.clubs.details

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.getCompatDrawable
import com.talsatro.perfectgym.util.showBackArrowInToolbar

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class ClubDetailsActivity : PgAppCompatActivity() {
    private val model: PGModel<ClubDetailsUi.State, ClubDetailsUi.Event> by lazy { DI.provideClubDetailsModel() }
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = ClubDetailsScreen(this)
        setContentView(screen)
        // Rebuilding the menu on every state keeps the favourite icon in step with the model; this
        // subscription is held in disposables and cleared in onDestroy.
        model.states.subscribe { invalidateOptionsMenu() }.addTo(disposables)
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger::toLogEvent)
        setupBottomBarModel(screen.bottomNavigation)
        setupToolbar(screen)
    }

    override fun onDestroy() {
        // Clearing before super disposes the state subscription, so invalidateOptionsMenu is no
        // longer called on a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.club_details_menu, menu)
        super.onCreateOptionsMenu(menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) =
            if (item.itemId == R.id.set_favourite_action) {
                model.events.accept(ClubDetailsUi.Event.ChangeFavouriteSettings)
                true
            } else {
                super.onOptionsItemSelected(item)
            }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // blockingFirst blocks the main thread until states has emitted at least one value.
        val clubDetails = model.states.blockingFirst().clubDetails
        // A missing clubDetails counts as not favourite, so the empty heart and the add label are
        // shown.
        val isFavourite = clubDetails?.isFavourite ?: false
        val icon = getCompatDrawable(if (isFavourite) R.drawable.ic_heart_full else R.drawable.ic_heart_empty)
        val label = DI.translate(if (isFavourite) R.string.android_remove_from_favourites else R.string.android_add_to_favourites)
        // The safe calls skip the update when the menu is null or lacks the item.
        menu?.findItem(R.id.set_favourite_action)?.apply {
            setIcon(icon)
            title = label
        }
        return super.onPrepareOptionsMenu(menu)
    }

    private fun setupToolbar(screen: ClubDetailsScreen) = with(screen) {
        setSupportActionBar(toolbar)
        showBackArrowInToolbar()
    }
}
