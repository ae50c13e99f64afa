/*
 * Hosts the club game detail screen: sets the view, makes its toolbar the action bar with a back
 * arrow, and binds the view to the detail model, with no logger attached.
 */
package com.talsatro.perfectgym.clubgames.detail

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.showBackArrowInToolbar

/**
 * One detail (description, prizes or rules) of a challenge or competition; it sends no events, so
 * nothing is logged.
 */
class ClubGameDetailActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = ClubGameDetailScreen(this)
        setContentView(screen)
        setSupportActionBar(screen.toolbar)
        showBackArrowInToolbar()
        bind(DI.provideClubGameDetailModel(), screen)
    }
}
