/*
 * Pairs the referrals app output with a stream of app commands.
 */
package com.talsatro.perfectgym.profile.referrals

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.ReferralsAppOutput
import io.reactivex.Observable

data class ReferralsAppModelOutput(val output: ReferralsAppOutput, val commandS: Observable<AppCommand>)
