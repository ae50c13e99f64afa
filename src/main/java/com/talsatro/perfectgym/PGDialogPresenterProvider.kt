/*
 * Returns the PGDialogPresenter value unchanged each time the provider is called.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.PGDialogPresenter

typealias PGDialogPresenterProvider = () -> PGDialogPresenter

val pgDialogPresenterProvider: PGDialogPresenterProvider = {
    PGDialogPresenter
}
