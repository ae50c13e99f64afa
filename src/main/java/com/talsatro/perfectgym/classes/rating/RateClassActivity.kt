/*
 * Hosts the class-rating screen. onCreate gets a new model from DI, sets a RateClassScreen as the
 * content, makes its toolbar the action bar and then binds model to view.
 */
package com.talsatro.perfectgym.classes.rating

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.showBackArrowInToolbar

class RateClassActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = DI.provideRateClassModel.invoke()
        val view: RateClassScreen = RateClassScreen(this)
        setContentView(view)
        setupToolbar(view)
        // Binding comes last, once the view is attached and its toolbar is set up.
        bind(model, view)
    }

    /**
     * The back arrow is shown only after the screen's toolbar has become the support action bar.
     */
    fun setupToolbar(screen: RateClassScreen) {
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
    }

}
