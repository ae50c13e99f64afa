/*
 * Defines the analytics logging interface and the converter that bindLogger uses to name screen
 * events.
 */
package com.talsatro.perfectgym.util

/**
 * Sends named UI events to analytics; log(Event) hands the event's name to logEvent.
 */
interface EventLogger {
    fun logEvent(event: String)

    fun log(event: Event) = logEvent(event.name)

    data class Event(val name: String)
}

/**
 * Turns a screen's events into analytics events named after the event's class, e.g. "Refresh".
 */
class FirebaseLogger {
    companion object {
        /**
         * A null event gives null. Because simpleName drops the enclosing type, the Refresh events
         * of Goal and of BookPersonalTrainings both log as "Refresh".
         */
        fun <EventT> toLogEvent(event: EventT): EventLogger.Event? =
            event?.let { EventLogger.Event(it.javaClass.simpleName) }
    }
}
