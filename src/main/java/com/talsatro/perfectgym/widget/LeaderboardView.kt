/*
 * Shows a leaderboard as a scrolling list whose first row is always a podium header and whose
 * other rows are single users. render turns a State into that item list, picks up to three leading
 * users for the podium and leaves the rest as plain rows, then refreshes the adapter. The adapter
 * chooses a podium or user view holder by item type. The podium holder reads the styling fields
 * held by this view, and the recycler listener stops photo loading when either kind of row is
 * recycled.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Renderer
import com.talsatro.perfectgym.databinding.LeaderboardPodiumBinding
import com.talsatro.perfectgym.databinding.LeaderboardUserItemBinding
import com.talsatro.perfectgym.databinding.LeaderboardViewBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.cancelLoadImage
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.hide
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.toPx
import com.talsatro.perfectgym.util.withStyledAttrArray

class LeaderboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), Renderer<LeaderboardView.State> {

    /**
     * Podium styling is read once from XML attributes in init and is null when the attribute is
     * absent. It is applied to the podium row on each bind.
     */
    internal var podiumBackground: Drawable? = null
    internal var podiumTextColor: Int? = null
    internal var wreathDrawable: Drawable? = null
    internal var wreathCutDrawable: Drawable? = null

    /**
     * The adapter is built with this list, and render changes this same instance and then notifies
     * the adapter.
     */
    private val items = mutableListOf<Item>()

    private val binding: LeaderboardViewBinding

    data class LeaderboardUser(
        val id: Long,
        val isSelected: Boolean = false,
        val position: Int,
        val name: String?,
        val summary: String,
        val photoUrl: String?,
        val canBeOnPodium: Boolean
    )

    /**
     * This is declared before the init block so it is already set when init uses it as the
     * fallback podium text color, because Kotlin runs initializers in textual order.
     */
    internal val defaultTextColor = getCompatColor(R.color.colorRegular)

    init {
        /**
         * The layout is inflated into this view before binding, because bind looks up the children
         * of this view.
         */
        inflate(R.layout.leaderboard_view, true)
        binding = LeaderboardViewBinding.bind(this)

        withStyledAttrArray(
            attrs,
            R.styleable.LeaderboardView,
            defStyle
        ) {
            podiumBackground = it.getDrawable(0)
            wreathDrawable = it.getDrawable(2)
            wreathCutDrawable = it.getDrawable(3)
            podiumTextColor = it.getColor(1, defaultTextColor)
        }

        binding.leaderboardRecyclerView.apply {
            // The item type at each position chooses both the layout and the holder constructor.
            adapter = basicAdapterWithConstructors(items) { position ->
                when (items[position]) {
                    is PodiumItem -> R.layout.leaderboard_podium to ::PodiumViewHolder
                    is UserItem -> R.layout.leaderboard_user_item.to(::UserViewHolder)
                }
            }
            addVerticalDivider()
            // Pending photo loads for a row are stopped as the row is recycled.
            setRecyclerListener { holder ->
                (holder as? PodiumViewHolder)?.stopImageLoading()
                (holder as? UserViewHolder)?.stopImageLoading()
            }
        }
    }

    override fun render(state: State?) {
        // A null state gives an empty user list, and the podium row then has no name, no
        // description and no users.
        val users = state?.users.orEmpty()
        // When podium places are hidden, every user stays in the list and the podium gets three
        // nulls, which hides all places and shows the cut wreath.
        if (state?.hidePodiumPlaces == true) {
            items.replaceWith(users.map { UserItem(it) })
            items.add(
                0, PodiumItem(
                    state.name,
                    state.description,
                    Triple(null, null, null)
                )
            )
        } else {
            // For example, with users A, B, C and D where only B cannot be on the podium, the
            // podium is (A, null, null), one user is dropped, and B, C and D become rows.
            val podium = users.createPodium()
            // Leading users that qualify for the podium are not repeated in the list
            users.drop(podium.toList().count { it != null })
                .map { UserItem(it) }
                .let { items.replaceWith(it) }
            // The podium row is always inserted at index 0 after the user rows are set.
            items.add(0, PodiumItem(state?.name, state?.description, podium))
        }
        // Any part of the list may have changed, so every row is rebound.
        binding.leaderboardRecyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * takeWhile stops at the first user among the top three who cannot be on the podium. Places
     * therefore fill only from the front and never skip a user.
     */
    private fun List<LeaderboardUser>.createPodium() =
        take(3).takeWhile { it.canBeOnPodium }
            .run { Triple(getOrNull(0), getOrNull(1), getOrNull(2)) }

    /**
     * The class is inner so it can read the view's podium styling fields.
     */
    private inner class PodiumViewHolder(itemView: View) : ViewHolderBinder<Item>(itemView) {

        private val binding: LeaderboardPodiumBinding = LeaderboardPodiumBinding.bind(itemView)

        override fun bind(item: Item) {
            // This is a hard cast, since the adapter builds this holder only for PodiumItem.
            val podiumItem = item as PodiumItem
            binding.root.background = podiumBackground
            podiumTextColor?.let { binding.leaderboardDescription.setTextColor(it) }
            binding.run {
                leaderboardName.text = podiumItem.leaderboardName
                leaderboardDescription.text = podiumItem.leaderboardDescription
                // The full wreath is shown only when first place is filled.
                wreath
                    .setImageDrawable(if (podiumItem.podium.first != null) wreathDrawable else wreathCutDrawable)
            }
            renderTopPlacedUser(podiumItem.podium.first, 1)
            renderTopPlacedUser(podiumItem.podium.second, 2)
            renderTopPlacedUser(podiumItem.podium.third, 3)
        }

        private fun renderTopPlacedUser(user: LeaderboardUser?, position: Int) {
            // Positions outside 1 to 3 map to no view, which makes the call do nothing.
            val placeView: PodiumPlaceView? = when (position) {
                1 -> binding.firstPlace
                2 -> binding.secondPlace
                3 -> binding.thirdPlace
                else -> null
            }
            placeView?.apply {
                userName = user?.name
                userSummary = user?.summary
                userPhotoUrl = user?.photoUrl
                // Empty places are hidden rather than left blank.
                setVisible(user != null)
                summaryTextColor = podiumTextColor
            }
        }

        fun stopImageLoading() {
            listOf(
                binding.firstPlace,
                binding.secondPlace,
                binding.thirdPlace
            ).forEach {
                it.stopImageLoading()
            }
        }
    }

    /**
     * The class is nested, not inner, because it needs nothing from the enclosing view.
     */
    private class UserViewHolder(itemView: View) : ViewHolderBinder<Item>(itemView) {

        private val binding: LeaderboardUserItemBinding = LeaderboardUserItemBinding.bind(itemView)

        /**
         * The background is taken from the inflated layout before any bind changes it.
         */
        private val defaultBackground: Drawable? = binding.root.background

        override fun bind(item: Item) {
            if (item !is UserItem) return
            binding.run {
                root.background = defaultBackground
                userPositionView.text = DI.translate(
                    R.string.android_club_games_challenge_leaderboard_position,
                    null,
                    item.user.position
                )
                userNameView.text = item.user.name
                userSummaryView.text = item.user.summary
                // Negative ids get no photo, and only these rows show the selected highlight. Rows
                // with a non-negative id load a photo and ignore isSelected.
                if (item.user.id < 0) {
                    userPhotoView.hide()
                    if (item.user.isSelected) {
                        // The background is restored on each bind, so a recycled row does not keep
                        // this color for a later user.
                        root.setBackgroundColor(
                            itemView.context.getCompatColor(R.color.colorTextLightBlue)
                        )
                    }
                } else {
                    userPhotoView.setVisible(true)
                    // The placeholder shows until the photo loads, and the width is 40 passed
                    // through toPx.
                    userPhotoView.loadImage(
                        item.user.photoUrl,
                        R.drawable.ic_photo_placeholder,
                        width = 40.toPx(itemView.context)
                    )
                }
            }
        }

        fun stopImageLoading() {
            binding.userPhotoView.cancelLoadImage()
        }
    }

    /**
     * State is the input to render, and hidePodiumPlaces keeps all users as list rows.
     */
    data class State(
        val name: String?,
        val description: String?,
        val users: List<LeaderboardUser>,
        val hidePodiumPlaces: Boolean = false
    )
}
