package com.talsatro.perfectgym.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.talsatro.perfectgym.PGView
import io.reactivex.functions.Consumer

@Suppress("MemberVisibilityCanBePrivate")
internal inline fun <StateT, reified EventT> LifecycleOwner.bindLogger(view: PGView<StateT, EventT>,
                                                                       logger: EventLogger,
                                                                       crossinline eventParser: (EventT) -> EventLogger.Event?) {
    // Logs parsed view events until the owner reaches ON_DESTROY. Events for which the parser
    // returns null are skipped.
    subscribeUntil(view.events,
        lifecycleEventS.filter { it == Lifecycle.Event.ON_DESTROY },
        Consumer { event -> eventParser(event)?.let(logger::log) })
}
