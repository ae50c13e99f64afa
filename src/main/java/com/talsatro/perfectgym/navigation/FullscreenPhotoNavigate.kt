/*
 * RxJava mapper that turns each ChoosePhoto event into a Navigate to Screen.FULLSCREEN_PHOTO and
 * ignores the event's contents.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

object FullscreenPhotoNavigate : Function<AppEvent.User.Clubs.ChoosePhoto, Navigate> {
    override fun apply(it: AppEvent.User.Clubs.ChoosePhoto): Navigate =
            Navigate(Screen.FULLSCREEN_PHOTO)
}
