/*
 * Shows a club's contacts tab: a snapping list of contact cards, the club address and a map with a
 * pin at the club. Callers push data through render, which stores the details, refreshes the
 * contacts list that backs the adapter, sets the address and redraws the map. The map object
 * arrives later from a MapFragment, and setupMapObject replays lastClubDetails, so render and map
 * readiness can come in either order. Clicks on the opening-hours area become ChooseOpeningHours
 * events on events, while address and contact clicks open the map, dialer or email directly.
 */
package com.talsatro.perfectgym.clubs.details.tab

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearSnapHelper
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubs.details.ClubDetailsUi
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.DbContact
import com.talsatro.perfectgym.data.formatted
import com.talsatro.perfectgym.databinding.ClubContactsTabBinding
import com.talsatro.perfectgym.databinding.ContactItemBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.dialPhone
import com.talsatro.perfectgym.util.getMapSingle
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.openMap
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.sendEmail
import com.talsatro.perfectgym.util.setString
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class ClubContactsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * A PublishRelay keeps no past values, so a subscriber sees only events emitted after it
     * subscribes.
     */
    val events: Relay<ClubDetailsUi.Event> = PublishRelay.create()

    /**
     * Owned by this view and handed to the adapter. It is refilled in place so the adapter keeps
     * the same list, and the binder reads its size to size each card.
     */
    private val contacts = mutableListOf<DbContact>()
    /**
     * The layout is inflated into this FrameLayout itself, so the binding is bound to this view
     * rather than to a separate root.
     */
    private val binding = run {
        inflate(R.layout.club_contacts_tab, true)
        ClubContactsTabBinding.bind(this)
    }

    private var map: GoogleMap? = null
    /**
     * Kept so that setupMapObject can draw the club location when the map becomes ready after
     * render has already run.
     */
    private var lastClubDetails: ClubDetails? = null

    init {
        // All five views that show or point to opening hours emit the same event.
        Observable.mergeArray(
            binding.clockView.throttledClicks(),
            binding.openingHoursLabel.throttledClicks(),
            binding.openingHoursValue.throttledClicks(),
            binding.openingHoursClickArea.throttledClicks(),
            binding.nextOpeningHoursImageView.throttledClicks()
        )
            .map { ClubDetailsUi.Event.ChooseOpeningHours }
            .subscribeForever(events)
        binding.contactsView.apply {
            LinearSnapHelper().attachToRecyclerView(this)
            // There is a single view type, so every row uses contact_item and a new
            // ContactItemViewHolderBinder.
            adapter = contacts.basicAdapterWithConstructors { _ -> R.layout.contact_item to { ContactItemViewHolderBinder(it) } }
        }
        setupMapFragment()
    }

    /**
     * The fragment found under contactsTabMap must exist and be a MapFragment, or the cast throws.
     */
    private fun setupMapFragment() {
        (fragmentManager.findFragmentById(R.id.contactsTabMap) as MapFragment)
            .getMapSingle()
            .subscribeForever(::setupMapObject)
    }

    private val fragmentManager
        get() = (context as Activity).fragmentManager

    private fun setupMapObject(map: GoogleMap) {
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style))
        // With gestures off the map is a fixed preview, and directions are reached through the
        // address clicks instead.
        map.uiSettings.setAllGesturesEnabled(false)
        this.map = map
        renderClubLocation(lastClubDetails)
    }


    fun render(clubDetails: ClubDetails?) {
        lastClubDetails = clubDetails
        renderContacts(clubDetails)
        renderAddress(clubDetails)
    }

    private fun renderContacts(clubDetails: ClubDetails?) {
        // Null details or null contacts empty the list.
        contacts.replaceWith(clubDetails?.contacts ?: emptyList())
        binding.contactsView.adapter?.notifyDataSetChanged()
        // Runs on every render, but it does nothing until the map callback has set map. A render
        // that comes earlier is applied to the map by the map callback.
        renderClubLocation(clubDetails)
    }

    private fun renderAddress(clubDetails: ClubDetails?) {
        // A missing club or address clears the text.
        binding.addressValue.setString(clubDetails?.club?.address?.formatted ?: "")
        Observable.merge(
            binding.addressValue.throttledClicks(),
            binding.navigateView.throttledClicks(),
            binding.openingHoursRouteClickArea.throttledClicks(),
            binding.nextAddressImageView.throttledClicks()
        ).subscribeForever { clubDetails?.club?.apply { context.openMap(latitude, longitude, true) } }
    }

    private fun renderClubLocation(clubDetails: ClubDetails?) {
        map?.apply {
            // Clearing first keeps a single pin after repeated renders. With no location the map
            // stays empty and the camera stays where it was.
            clear()
            val club = clubDetails?.club
            val clubLocation = club?.run { LatLng(latitude, longitude) }
            if (clubLocation != null) {
                moveCamera(CameraUpdateFactory.newLatLngZoom(clubLocation, MAP_SCALE))
                addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)).position(clubLocation))
            }
        }
    }

    inner class ContactItemViewHolderBinder(view: View) : ViewHolderBinder<DbContact>(view) {

        private val binding = ContactItemBinding.bind(view)

        override fun bind(item: DbContact) {
            with(binding) {
                // One contact fills the width. With more than one, each card gets card_item_width
                // so that neighbours stay visible for scrolling.
                root.layoutParams.width = if (contacts.size == 1) ViewGroup.LayoutParams.MATCH_PARENT else resources.getDimension(R.dimen.card_item_width).toInt()
                contactName.setString(item.name)
                contactPhone.setString(item.phoneNumber)
                contactPhone.throttledClicks().subscribeForever { context.dialPhone(item.phoneNumber) }
                contactEmail.setString(item.email)
                contactEmail.throttledClicks().subscribeForever { context.sendEmail(item.email) }
            }
        }
    }

    companion object {
        /**
         * A zoom level for the camera, where larger values show a closer view.
         */
        private const val MAP_SCALE = 16f
    }
}
