package com.talsatro.perfectgym.pt.trainer.availability

import com.talsatro.perfectgym.data.PersonalTrainingGroupedSlots

/**
 * The id comes from hashCode, so equal groups share an id.
 */
internal fun PersonalTrainingGroupedSlots.toItem() = GroupedSlotsItem(hashCode().toLong(), this)

/**
 * Shows one value when both bounds match, for example 30, and otherwise "30 - 60".
 */
fun PersonalTrainingGroupedSlots.displayDuration() =
        if (minDuration == maxDuration) minDuration
        else "$minDuration - $maxDuration"
