/*
 * Maps a report-problem event to the configured issue form URL, a String that OpenBrowserFunction
 * can wrap.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

object OpenBrowserReportProblemFunction : Function<AppEvent.User.ReportProblem, String> {
    override fun apply(it: AppEvent.User.ReportProblem): String {
        return DI.config.reportIssueFormUrl
    }
}
