/*
 * Sealed base for list items, each giving a stable id and a date.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.util.WithStableId
import org.threeten.bp.LocalDate

internal sealed class Item : WithStableId {
    abstract val date: LocalDate
}
