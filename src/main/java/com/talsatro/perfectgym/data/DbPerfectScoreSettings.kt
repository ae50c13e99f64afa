package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * Defaults to id 1 with the calculation-change modal shown, so a fresh record asks once.
 */
data class DbPerfectScoreSettings(
    override val id: Long = 1,
    val showChangeCalculationModal: Boolean = true
) : WithStableId
