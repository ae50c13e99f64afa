/*
 * Maps a Refresh user event to its type field, which is the DataType that the event names.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DataType
import io.reactivex.functions.Function

internal object RefreshTypeMapper : Function<AppEvent.User.Refresh<DataType>, DataType> {

    override fun apply(it: AppEvent.User.Refresh<DataType>): DataType = it.type
}
