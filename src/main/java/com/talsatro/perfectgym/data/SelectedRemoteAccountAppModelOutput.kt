/*
 * Bundles the three streams built by selectedRemoteAccountAppModel so callers get the selection
 * flag, company id and trigger together.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable

data class SelectedRemoteAccountAppModelOutput(
    val hasRemoteAccountSelectedS: Observable<Boolean>,
    val selectedRemoteAccountCompanyIdS: Observable<Optional<Long>>,
    val hasRemoteAccountSelectedTriggerS: Observable<Unit>
)
