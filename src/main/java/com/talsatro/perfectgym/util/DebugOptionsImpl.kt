/*
 * Adds debug actions to an options menu or a view group and turns a picked action into a debug
 * event on the app model.
 */
package com.talsatro.perfectgym.util

import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import com.talsatro.perfectgym.PGAppModel
import com.talsatro.perfectgym.data.AppEvent

class DebugOptionsImpl(private val appModel: PGAppModel) : DebugOptions {
    private var debug = false

    override fun addTo(menu: Menu): Boolean {
        // With debug false nothing is added, yet addTo still returns true.
        if (debug) {
            DebugAction.values().forEach {
                menu.add(it.title)
            }
        }
        return true
    }

    override fun addTo(group: ViewGroup) {
        if (debug) {
            DebugAction.values().map {
                // Each button sends the action it was built for, captured by the lambda.
                group.createSmallButton(it.title) {
                    appModel.events.put(AppEvent.User.Debug(it))
                }
            }.forEach(group::addView)
            group.invalidate()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items are matched to actions by title, so two actions with the same title resolve to the
        // first one; false means the item was not a debug action.
        return DebugAction.values().find {
            it.title == item.title
        }?.let {
            appModel.events.put(AppEvent.User.Debug(it))
            true
        } ?: false
    }
}
