/*
 * Hosts the trainer-details screen. It takes a state/event model from DI, binds it to a lazily
 * created TrainerScreen view, and drives a favourite toggle in the toolbar menu. Every emitted
 * state invalidates the options menu, so onPrepareOptionsMenu reads the state again and redraws
 * the heart icon and title. Selecting that item sends ChangeIsFavourite back to the model. The
 * menu subscription is held in disposables and cleared in onDestroy.
 */
package com.talsatro.perfectgym.pt.trainer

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

class TrainerActivity : PgAppCompatActivity() {

    private val disposables = CompositeDisposable()
    private val model: PGModel<Trainer.State, Trainer.Event> = DI.provideTrainerModel()
    private val screen by lazy { TrainerScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        // Any state emission, not only a favourite change, makes the menu get prepared again.
        model.states.subscribe { invalidateOptionsMenu() }.addTo(disposables)
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
        setupBottomBarModel(screen.bottomNavigation)
    }

    override fun onDestroy() {
        // Drops the menu subscription so state emissions stop invalidating the menu after
        // destruction.
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.trainer_details_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Blocks the calling UI thread until states yields its first item, which supplies the
        // favourite flag.
        val isFavourite = model.states.blockingFirst().isFavourite
        val icon = getCompatDrawable(if (isFavourite) R.drawable.ic_heart_full else R.drawable.ic_heart_empty)
        val title = DI.translate(if (isFavourite) R.string.android_remove_from_favourites else R.string.android_add_to_favourites)
        menu?.findItem(R.id.favouriteAction)?.apply {
            this@apply.icon = icon
            this@apply.title = title
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.favouriteAction -> {
                // The icon is not changed here; it updates when the resulting state emission
                // invalidates the menu.
                model.events.accept(Trainer.Event.ChangeIsFavourite)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }
}
