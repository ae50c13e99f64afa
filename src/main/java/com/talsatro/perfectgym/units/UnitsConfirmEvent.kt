/*
 * Event carrying the units that were selected when the dialog was confirmed.
 */
package com.talsatro.perfectgym.units

import com.talsatro.perfectgym.data.Units

internal data class UnitsConfirmEvent(val units: Units) : UnitsDialogEvent()
