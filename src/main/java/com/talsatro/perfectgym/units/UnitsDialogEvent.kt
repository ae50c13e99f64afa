/*
 * Answer types of the units dialog, visible only within this module.
 */
package com.talsatro.perfectgym.units

/**
 * The units dialog's answer: confirm with the chosen units (UnitsConfirmEvent) or cancel.
 */
internal sealed class UnitsDialogEvent

internal object UnitsCancelEvent : UnitsDialogEvent()
