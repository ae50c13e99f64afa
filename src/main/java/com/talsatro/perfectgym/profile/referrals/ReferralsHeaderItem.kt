/*
 * Section header row labelled by a string resource; its id is that resource id negated.
 */
package com.talsatro.perfectgym.profile.referrals

import androidx.annotation.StringRes

data class ReferralsHeaderItem(@StringRes val nameRes: Int) : ReferralsItem() {
    override val id = -nameRes.toLong()
}
