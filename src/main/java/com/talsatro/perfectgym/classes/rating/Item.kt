/*
 * Declares the internal row type of the classes-to-rate list and the three answers of the rate-app
 * dialog.
 */
package com.talsatro.perfectgym.classes.rating

import com.talsatro.perfectgym.util.WithStableId

/**
 * A row of the classes-to-rate list: a day header or a class to rate.
 */
internal sealed class Item : WithStableId

/**
 * The rate-app dialog's three answers.
 */
sealed class RateAppEvent {
    object RateNow : RateAppEvent()
    object RateLater : RateAppEvent()
    object Newer : RateAppEvent()
}
