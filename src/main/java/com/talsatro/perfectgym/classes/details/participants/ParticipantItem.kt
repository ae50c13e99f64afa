/*
 * Declares the participant row icons, each with a stable id for its list.
 */
package com.talsatro.perfectgym.classes.details.participants

import com.talsatro.perfectgym.util.WithStableId

/**
 * One icon in the row of participants: a photo, an anonymous placeholder or the "+N" rest.
 */
sealed class ParticipantItem : WithStableId

/**
 * A placeholder for an attendee who is not listed.
 */
class UnknownParticipantItem : ParticipantItem() {
    /**
     * Fixed, so every placeholder has the same id.
     */
    override val id = -2L
}
