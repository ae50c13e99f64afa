package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.data.DbReferralsRule

/**
 * A blank referrals rule (no title, no description) that stands in until the stored rule loads.
 */
val emptyDbReferralsRule = DbReferralsRule(id = 0, timestamp = 0, isDeleted = false, title = "", description = "")
