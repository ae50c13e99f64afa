/*
 * Throws a test exception only for DebugAction.CRASH_3, and null or any other action does nothing.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.DebugAction

internal object CrashDebugActionHandler : (DebugAction?) -> Unit {

    override fun invoke(action: DebugAction?) {
        if (action == DebugAction.CRASH_3) throw IllegalArgumentException("test crash 3")
    }
}
