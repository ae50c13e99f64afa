/*
 * Wraps one participant as a list item identified by the participant's own id.
 */
package com.talsatro.perfectgym.classes.details.participants

import com.talsatro.perfectgym.data.DbClassesParticipant

internal data class ParticipantPhotoItem(val participant: DbClassesParticipant) : ParticipantItem() {
    override val id: Long get() = participant.id
}
