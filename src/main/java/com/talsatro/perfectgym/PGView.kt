/*
 * Defines the contracts of a screen's loop and the types line up for it: a PGView's events
 * Observable<E> can feed a PGModel's events Relay<E>, and the model's states reach the view's
 * render. PGAppModel is the app-wide counterpart, taking AppEvent and exposing AppModelOutput.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

/**
 * A screen or widget: renders the states it is given and emits the user's events.
 */
interface PGView<in S, E> {
    val events: Observable<E>
    /**
     * state is nullable, so every render must cope with null; "in S" lets a view of a wider state
     * type stand where a narrower one is expected.
     */
    fun render(state: S?)
}

/**
 * A part of a view that only renders a state and emits nothing.
 */
interface Renderer<in S> {
    fun render(state: S?)
}

/**
 * A screen's model: states for its view, a relay that takes the view's events, and close() to
 * end its subscriptions.
 */
interface PGModel<S, E> {
    val states: Observable<S>
    val events: Relay<E>
    fun close()
}

/**
 * The app-wide model: takes every AppEvent and exposes the app's outputs to the screen models.
 */
interface PGAppModel {
    /**
     * Typed Observable<*>, so a subscriber can read its items only as Any?.
     */
    val states: Observable<*>
    val events: Relay<AppEvent>
    val output: AppModelOutput
    fun close()
}
