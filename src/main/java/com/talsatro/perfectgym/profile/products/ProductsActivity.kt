/*
 * Hosts the products screen. It shows a ProductsScreen view, binds that view to a model of states
 * and events, and turns Android lifecycle, intent and menu callbacks into model events. The
 * model's state stream is observed on the main thread only to update the goToPreviousScreen flag.
 * That flag decides whether Back closes the activity or is passed to the model. Subscriptions are
 * held in a CompositeDisposable that is cleared on destroy.
 */
package com.talsatro.perfectgym.profile.products

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.put
import com.talsatro.perfectgym.util.showBackArrowInToolbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class ProductsActivity : PgAppCompatActivity() {

    private val model: PGModel<Products.State, Products.Event> = DI.provideProductsModel()
    private val disposables = CompositeDisposable()

    private val screen by lazy { ProductsScreen(this) }
    /**
     * Starts true, so Back finishes the activity until the first state says otherwise.
     */
    private var goToPreviousScreen = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setupToolbar()
        bind(model, screen)
        bindLogger(this, screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
        setupToolbar()
        setupNavigation()
        clearDiscountedPrices()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
        // Sent after the subscriptions are cleared, it resets the model's query to an empty
        // string.
        clearQuery()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only an intent carrying a data URI counts as a return from the payment gate. Intents
        // without data are ignored.
        if (intent?.data != null) {
            model.events.put(Products.Event.RedirectFromPaymentGate)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            // The toolbar back arrow shares the Back-button logic and reports the item as handled.
            onBackPressed(); true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (goToPreviousScreen) finish()
        else model.events.accept(Products.Event.BackPressed)
    }

    private fun setupNavigation() {
        model.states.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throw it },
                onNext = { setGoTo(it) })
            .addTo(disposables)
    }

    private fun setGoTo(state: Products.State) {
        goToPreviousScreen = state.goToPreviousScreen
    }

    private fun setupToolbar() {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }

    private fun clearQuery() {
        model.events.put(Products.Event.ChangeQuery(""))
    }

    private fun clearDiscountedPrices() {
        // Discounted prices are cleared by asking the model to refresh on every create.
        model.events.put(Products.Event.Refresh)
    }
}
