package com.talsatro.perfectgym.pt.booked

import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.date

import org.threeten.bp.LocalDate

data class BookedPersonalTrainingItem(override val date: LocalDate, val training: BookedPersonalTraining) : Item() {
    /**
     * The item's id is the booking id, so two items for the same booking compare as the same entry
     * even if their dates differ.
     */
    override val id = training.bookingId
    override fun toString(): String = "BookedPersonalTrainingItem[date=$date, id=$id]"
}

/**
 * The list row of a booked training, under the training's date.
 */
internal fun BookedPersonalTraining.toItem() = BookedPersonalTrainingItem(date(), this)
