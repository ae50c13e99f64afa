/*
 * Feeds a view's event stream to an event logger while a lifecycle owner lives. Each event is
 * mapped by eventParser, and events that map to null are dropped. The subscription gets the
 * owner's lifecycle events, filtered to ON_DESTROY, as its stop signal. The top-level overload
 * only moves the receiver into an argument.
 */
package com.talsatro.perfectgym.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.talsatro.perfectgym.PGView
import io.reactivex.functions.Consumer

@Suppress("MemberVisibilityCanBePrivate")
internal inline fun <StateT, reified EventT> LifecycleOwner.bindLogger(view: PGView<StateT, EventT>,
                                                                       logger: EventLogger,
                                                                       crossinline eventParser: (EventT) -> EventLogger.Event?) {
    view.events.subscribeUntil(
        lifecycleEventS.filter { it == Lifecycle.Event.ON_DESTROY },
        Consumer { event -> eventParser(event)?.let(logger::log) })
}

/**
 * The same as owner.bindLogger(view, logger, eventParser).
 */
@JvmName("bindLoggerOf")
internal inline fun <StateT, reified EventT> bindLogger(owner: LifecycleOwner,
                                                        view: PGView<StateT, EventT>,
                                                        logger: EventLogger,
                                                        crossinline eventParser: (EventT) -> EventLogger.Event?) =
    owner.bindLogger(view, logger, eventParser)
