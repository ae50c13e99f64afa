/*
 * Shows the user's profile as a collapsing-header view: it turns clicks on the header and each
 * section into navigation or action events, and draws incoming state into the toolbar, photo,
 * section visibility and account id. Clicks from all the bound views are merged into one stream
 * and pushed into the public events relay. State arrives through render, which fills the header
 * from the account and then shows or hides sections by guest status and feature flags. An offset
 * listener fades the header views as the app bar collapses.
 */
package com.talsatro.perfectgym.profile

import android.content.Context
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Screen.ACTIVITIES
import com.talsatro.perfectgym.Screen.CONTRACTS
import com.talsatro.perfectgym.Screen.GOAL
import com.talsatro.perfectgym.Screen.INTEGRATIONS
import com.talsatro.perfectgym.Screen.PRODUCTS
import com.talsatro.perfectgym.Screen.PROFILE_EDIT
import com.talsatro.perfectgym.Screen.SETTINGS
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.databinding.ProfileScreenBinding
import com.talsatro.perfectgym.profile.Profile.Event
import com.talsatro.perfectgym.profile.Profile.Event.ChooseScreen
import com.talsatro.perfectgym.profile.Profile.Event.Logout
import com.talsatro.perfectgym.profile.Profile.Event.ReportProblem
import com.talsatro.perfectgym.profile.Profile.Event.ShowTerms
import com.talsatro.perfectgym.profile.Profile.State
import com.talsatro.perfectgym.util.applyGradientToTitle
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.isEntireChildVisible
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.lockCollapsingAppBar
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class ProfileScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CoordinatorLayout(context, attrs), PGView<State, Event> {

    /**
     * Every UI interaction ends up here through subscribeForever; as a PublishRelay it hands
     * subscribers only events emitted after they subscribe.
     */
    override val events: Relay<Event> = PublishRelay.create()
    /**
     * The layout must be inflated into this view before bind, because bind looks up the children
     * already attached to this.
     */
    private val binding = run {
        inflate(R.layout.profile_screen, true)
        ProfileScreenBinding.bind(this)
    }

    init {
        // Four separate header views all lead to the same PROFILE_EDIT screen, so tapping anywhere
        // on the header opens account editing.
        subscribeForever(
            Observable.mergeArray(
                Observable.merge(
                    binding.editAccountButton.throttledClicks(),
                    binding.collapsingToolbar.throttledClicks(),
                    binding.accountPhotoView.throttledClicks(),
                    binding.subtitleView.throttledClicks()
                ).map { ChooseScreen(PROFILE_EDIT) },
                binding.activitiesSection.events.map { ChooseScreen(ACTIVITIES) },
                binding.goalSection.events.map { ChooseScreen(GOAL) },
                binding.gymMembershipsSection.events.map { ChooseScreen(CONTRACTS) },
                binding.productsAndServicesSection.events.map { ChooseScreen(PRODUCTS) },
                binding.settingsSection.events.map { ChooseScreen(SETTINGS) },
                binding.integrationsSection.events.map { ChooseScreen(INTEGRATIONS) },
                binding.privacySection.events.map { ShowTerms },
                binding.reportProblemSection.events.map { ReportProblem },
                binding.logoutButton.events.map { Logout }
            ),
            events
        )
        binding.appVersionText.text = context.getString(R.string.android_profile_app_version, "1.16.4.001")
        binding.toolbar.applyGradientToTitle()
        binding.collapsingToolbar.applyGradientToTitle()
        // Fade the header views out as the app bar collapses
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val linearRange = verticalOffset.toFloat() / binding.appBarLayout.totalScrollRange * 1.3f
            val alpha = 1 + linearRange
            binding.accountPhotoView.alpha = alpha
            binding.subtitleView.alpha = alpha
            binding.editAccountButton.alpha = alpha
        })
    }

    /**
     * A null state hides every gated section and sends null to the account id, but leaves the
     * toolbar and photo as they were.
     */
    override fun render(state: State?) {
        binding.apply {
            state?.userAccount.renderUserAccount()
            setSectionsVisibilities(state)
            // The visibility check runs before accountIdText gets this state's value, so it
            // measures the layout from the previous render.
            if (profileScrollView.isEntireChildVisible(accountIdText)) collapsingToolbar.lockCollapsingAppBar()
            accountIdText.render(state?.remoteAccountId?.let { DI.translate(R.string.android_profile_account_id, null, it.toLong()) })
        }
    }

    private fun DbAccount?.renderUserAccount() {
        this?.let {
            // Non-null first and last names are joined with a space; "Ann" plus null gives "Ann".
            // A blank result makes the email the expanded title with no subtitle; otherwise the
            // name is the title and the email is the subtitle.
            with(listOfNotNull(it.firstName, it.lastName).joinToString(" ")) { if (isNotBlank()) renderToolbar(this, it.email) else renderToolbar(it.email) }
            // The image is circle-cropped at 50 dp converted to pixels, with the placeholder
            // drawable as the fallback.
            binding.accountPhotoView.loadImage(
                it.photoUrl,
                R.drawable.ic_classes_participant_placeholder,
                circleCrop = true,
                width = 50.toPx(context)
            )
        }
    }

    /**
     * A null subtitle picks the small text appearance, margin and toolbar height, and also clears
     * any subtitle text left from a previous render.
     */
    private fun renderToolbar(expandedTitle: String, subtitle: String? = null) {
        val hasSubtitle = subtitle != null
        binding.apply {
            collapsingToolbar.title = expandedTitle

            collapsingToolbar.setExpandedTitleTextAppearance(if (hasSubtitle) R.style.AppExpandedTextAppearance else R.style.AppExpandedTextAppearance_Small)
            collapsingToolbar.setExpandedTitleMarginBottom(
                collapsingToolbar.resources.getDimensionPixelSize(if (hasSubtitle) R.dimen.profile_expanded_title_margin_bottom else R.dimen.profile_expanded_title_margin_bottom_small)
            )
            expandedTitleView.height = resources.getDimensionPixelSize(if (hasSubtitle) R.dimen.profile_toolbar_height else R.dimen.profile_toolbar_height_small)

            subtitleView.text = subtitle
        }
    }

    /**
     * A null state or a guest hides the header, activities and memberships. Products also need the
     * availability flag, while the goal section depends only on isGoalsAvailable, so guests can
     * still see it.
     */
    private fun setSectionsVisibilities(state: State?) {
        binding.apply {
            listOf(
                profileHeaderGeneral,
                activitiesSection,
                gymMembershipsSection
            ).forEach { it.setVisible(state != null && !state.isGuest) }
            productsAndServicesSection.setVisible(state != null && !state.isGuest && state.isProductsAndServicesAvailable)
            goalSection.setVisible(state != null && state.isGoalsAvailable)
        }
    }

    /**
     * These getters expose bound views so code outside this class can reach them.
     */
    val bottomNavigation get() = binding.bottomNavigation
    val toolbar get() = binding.toolbar
    val profileMembershipBar get() = binding.profileMembershipBar
}
