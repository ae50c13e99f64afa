/*
 * Shows the fullscreen photo screen and binds it to the DI-provided model.
 */
package com.talsatro.perfectgym.photo

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.setFullscreenMode

class FullscreenPhotoActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is passed as context so the screen's back button can call onBackPressed.
        val screen = FullscreenPhotoScreen(this)
        setFullscreenMode()
        setContentView(screen)
        bind(DI.provideFullscreenPhotoModel(), screen)
    }
}
