/*
 * Pairs a notifications history app output with a stream of AppCommands.
 */
package com.talsatro.perfectgym.home.notifications

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.NotificationsHistoryAppOutput
import io.reactivex.Observable

data class NotificationsHistoryAppModelOutput(val output: NotificationsHistoryAppOutput, val commandS: Observable<AppCommand>)
