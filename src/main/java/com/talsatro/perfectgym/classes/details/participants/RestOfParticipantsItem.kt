/*
 * Counter item showing how many participants exceed the visible icons.
 */
package com.talsatro.perfectgym.classes.details.participants

internal data class RestOfParticipantsItem(val rest: Int) : ParticipantItem() {
    override val id = -1L
}
