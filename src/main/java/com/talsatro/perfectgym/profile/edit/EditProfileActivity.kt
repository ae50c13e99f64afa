/*
 * Opens the profile editing screen by getting its model from DI, setting an EditProfileScreen as
 * the content view and binding the model to it.
 */
package com.talsatro.perfectgym.profile.edit

import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger

class EditProfileActivity : PgAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = DI.provideEditProfileModel()
        val view = EditProfileScreen(this)
        setContentView(view)
        bind(model, view)
        // The view's events also go to the event logger, each mapped through
        // FirebaseLogger.toLogEvent.
        bindLogger(view, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
    }
}
