/*
 * Shows a dialog for each ShowDialog command by dispatching on its type. The company-not-active
 * case builds a CompanyUnavailableDialog on the main thread and closes it when the user confirms.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.available.CompanyUnavailable
import com.talsatro.perfectgym.available.CompanyUnavailableDialog
import com.talsatro.perfectgym.data.ShowDialog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import io.reactivex.rxkotlin.subscribeBy

object PGDialogPresenter : (ShowDialog) -> Unit {
    override fun invoke(command: ShowDialog) = when (command) {
        is ShowDialog.CompanyNotActive -> showCompanyNotActiveDialog(command)
    }

    private fun showCompanyNotActiveDialog(command: ShowDialog.CompanyNotActive) {
        // Without a current activity there is nothing to attach the dialog to, so the command is
        // dropped silently.
        val currentActivity = currentActivity ?: return
        // Kept as a captured var so the OK handler can dismiss this same dialog instance and then
        // clear the reference.
        var dialog: CompanyUnavailableDialog? = null
        // Wrapping the command in a Single moves the dialog creation onto the main thread; any
        // error is logged at ERROR level.
        Single.just(command)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
            onError = { it.log(LogLevel.ERROR) },
            onSuccess = {
                dialog = CompanyUnavailableDialog(currentActivity)
                dialog?.apply {
                    render(CompanyUnavailableDialog.State(command.companyInfo, command.isUniversal))
                    // Only OkClicked events close the dialog; other event types are filtered out
                    // by ofType.
                    this.eventS.ofType<CompanyUnavailable.Event.OkClicked>().subscribe {
                        dialog?.dismiss()
                        dialog = null
                    }
                }
            })

    }
}
