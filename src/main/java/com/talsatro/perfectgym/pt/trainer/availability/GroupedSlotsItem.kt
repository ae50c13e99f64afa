package com.talsatro.perfectgym.pt.trainer.availability

import com.talsatro.perfectgym.data.PersonalTrainingGroupedSlots
import com.talsatro.perfectgym.data.dayOfWeek
import com.talsatro.perfectgym.util.toLocalDate
import com.talsatro.perfectgym.util.toLocalDateTime
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * The item id is passed in separately rather than taken from the slot, so the same slot can appear
 * under different ids.
 */
internal data class GroupedSlotsItem(override val id: Long, val slot: PersonalTrainingGroupedSlots) :
    Item() {
  /**
   * The date and start time are both derived from startDateTime, so an item always sorts and
   * groups under the day of its own start.
   */
  override val date: LocalDate = slot.startDateTime.toLocalDate()
  override val dayOfWeek: String = slot.dayOfWeek()
  override val startDateTime: LocalDateTime = slot.startDateTime.toLocalDateTime()
}
