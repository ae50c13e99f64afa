/*
 * Sends a tap on the toolbar's home button through the same back handling as the system back key,
 * and leaves every other menu item to the superclass.
 */
package com.talsatro.perfectgym.util

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every screen activity of the app; screenActivityMap maps each Screen to one of its
 * subclasses.
 */
open class PgAppCompatActivity : AppCompatActivity() {

    /**
     * The toolbar's back arrow (see showBackArrowInToolbar) goes back like the system back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            // Returning true marks the item as handled, so the superclass never sees home.
            true
        } else super.onOptionsItemSelected(item)
}
