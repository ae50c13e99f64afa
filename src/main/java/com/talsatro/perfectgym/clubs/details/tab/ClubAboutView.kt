/*
 * A FrameLayout tab that shows a club's description, link icons, equipment list, join button and
 * occupancy, all drawn from one nullable State. The init block inflates the layout, builds two
 * list adapters over the `equipment` and `urls` lists, and subscribes the click streams once. Each
 * render call then refills those same lists in place and notifies the adapters. The description
 * expands and collapses by switching its maxLines between a resource limit and the laid-out line
 * count. Buy clicks leave the view as BuyMembership events on the relay.
 */
package com.talsatro.perfectgym.clubs.details.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubs.details.ClubDetailsUi
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.DbEquipment
import com.talsatro.perfectgym.data.DbUrl
import com.talsatro.perfectgym.databinding.ClubAboutTabBinding
import com.talsatro.perfectgym.databinding.EquipmentItemBinding
import com.talsatro.perfectgym.databinding.UrlIconItemBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.icon
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.openUrl
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setString
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay

class ClubAboutView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs), PGView<ClubAboutView.State?, ClubDetailsUi.Event.BuyMembership> {

    // Every field is nullable, and render treats a null state or a null field as absent: the lists
    // become empty and the join button is hidden.
    data class State(val clubDetails: ClubDetails?, val showJoinButton: Boolean?, val peopleInClub: Int?)

    // The only event this view emits; it is fed solely by buy-button clicks.
    override val events: PublishRelay<ClubDetailsUi.Event.BuyMembership> = PublishRelay.create()
    // The adapters are built from these list instances once in init, so render must mutate them in
    // place with replaceWith rather than assign new lists.
    private val equipment: MutableList<DbEquipment> = mutableListOf()
    private val urls: MutableList<DbUrl> = mutableListOf()
    private val binding: ClubAboutTabBinding

    init {
        inflate(R.layout.club_about_tab, attachToRoot = true)
        binding = ClubAboutTabBinding.bind(this)
        binding.equipmentView.adapter = basicAdapterWithConstructors(equipment) { R.layout.equipment_item to ::EquipmentItemViewHolderBinder }
        binding.urlsIconsView.adapter = basicAdapterWithConstructors(urls) { R.layout.url_icon_item to ::UrlIconViewHolderBinder }
        binding.readMoreView.throttledClicks().subscribeForever {
            // Expanding sets maxLines to the current line count so every line shows. For example,
            // 12 laid-out lines with a limit of 4 become maxLines 12.
            binding.clubDescriptionText.maxLines = binding.clubDescriptionText.lineCount
            binding.readMoreView.setVisible(false)
            binding.readLessView.setVisible(true)
        }
        // Collapsing restores this limit, the same value the read-more check compares against.
        val maxLines = resources.getInteger(R.integer.descriptionViewMaxLines)
        binding.readLessView.throttledClicks()
                .filter { binding.clubDescriptionText.lineCount > maxLines }
                .subscribeForever {
                    binding.clubDescriptionText.maxLines = maxLines
                    binding.readMoreView.setVisible(true)
                    binding.readLessView.setVisible(false)
                }
        // Each throttled click is mapped to the single BuyMembership object and pushed to events.
        binding.buyMembershipButton.throttledClicks().map { ClubDetailsUi.Event.BuyMembership }.subscribeForever { events.accept(it) }
    }

    override fun render(state: State?) {
        renderDescription(state?.clubDetails)
        renderUrls(state?.clubDetails)
        renderEquipment(state?.clubDetails)
        // A missing state or a null showJoinButton hides the button.
        binding.buyMembershipButton.setVisible(state?.showJoinButton ?: false)
        // Both the current count and the club's limit may be null here; they are passed through
        // unchanged.
        binding.peopleInClubView.render(PeopleInClubCountView.State(state?.peopleInClub, state?.clubDetails?.limit?.limit))
    }

    private fun renderDescription(clubDetails: ClubDetails?) {
        binding.clubDescriptionText.render(clubDetails?.club?.description)
        // The fading edge and the title appear only when the description has non-blank text.
        binding.clubDescriptionText.setVerticalFadingEdgeEnabled(!clubDetails?.club?.description.isNullOrBlank())
        binding.clubDescriptionTitle.setVisible(!clubDetails?.club?.description.isNullOrBlank())
        // Reads the line count once the new text has been laid out.
        binding.clubDescriptionText.post {
            // Read-more is shown only when the text needs more lines than maxLines currently
            // allows.
            binding.readMoreView.setVisible(binding.clubDescriptionText.lineCount > binding.clubDescriptionText.maxLines)
        }
    }

    private fun renderUrls(clubDetails: ClubDetails?) {
        urls.replaceWith(clubDetails?.urls ?: listOf())
        binding.urlsIconsView.adapter?.notifyDataSetChanged()
    }

    private fun renderEquipment(clubDetails: ClubDetails?) {
        equipment.replaceWith(clubDetails?.equipment ?: listOf())
        binding.equipmentTitle.setVisible(equipment.isNotEmpty())
        binding.equipmentView.adapter?.notifyDataSetChanged()
    }

    private class UrlIconViewHolderBinder(view: View) : ViewHolderBinder<DbUrl>(view) {

        private val binding: UrlIconItemBinding = UrlIconItemBinding.bind(view)

        /**
         * The icon comes from the item's icon resource, and a click opens the item's url in the
         * button's context.
         */
        override fun bind(item: DbUrl) = with(binding) {
            urlButton.setImageResource(item.icon)
            urlButton.throttledClicks().subscribeForever {
                urlButton.context.openUrl(item.url)
            }
        }
    }

    private class EquipmentItemViewHolderBinder(view: View) : ViewHolderBinder<DbEquipment>(view) {

        private val binding = EquipmentItemBinding.bind(view)

        override fun bind(item: DbEquipment) = with(binding) {
            equipmentName.setString(item.name)
            // The quantity is shown as its plain string form; for example, 3 becomes "3".
            equipmentQuantity.setString("${item.quantity}")
        }
    }
}
