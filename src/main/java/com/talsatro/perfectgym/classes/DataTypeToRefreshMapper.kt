/*
 * Wraps each DataType in a user Refresh app event, with DataType as the event's type argument.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DataType
import io.reactivex.functions.Function

internal object DataTypeToRefreshMapper : Function<DataType, AppEvent.User.Refresh<DataType>> {
    override fun apply(it: DataType) = AppEvent.User.Refresh(it)
}
