/*
 * Defines the referrals list rows and the referral statuses that label them and head their
 * sections.
 */
package com.talsatro.perfectgym.profile.referrals

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.WithStableId

/**
 * A row of the referrals list: a section header or a referral.
 */
sealed class ReferralsItem : WithStableId

/**
 * How far a referred friend has got, in order; each has its label, its section header and the
 * colours of its label.
 */
enum class ReferralStatus(
    @StringRes val nameRes: Int,
    @StringRes val headerRes: Int,
    @ColorRes val nameColorRes: Int,
    @ColorRes val backgroundRes: Int
) {
    /**
     * Each status gives a label, a section header, the label's text colour and its background
     * colour. All four use colorPrimary for the text, so only the background tells them apart.
     */
    INVITATION_SENT(R.string.android_referrals_status_invitation_sent, R.string.android_referrals_header_invitation_sent, R.color.colorPrimary, R.color.colorDimmedText),
    CLUB_VISITED(R.string.android_referrals_status_club_visited, R.string.android_referrals_header_club_visited, R.color.colorPrimary, R.color.colorTextLightBlue),
    CONTRACT_SIGNED(R.string.android_referrals_status_contract_signed, R.string.android_referrals_header_contract_signed, R.color.colorPrimary, R.color.colorOrange),
    PRIZE_COLLECTED(R.string.android_referrals_status_prize_collected, R.string.android_referrals_header_prize_collected, R.color.colorPrimary, R.color.colorGreen)
}
