/*
 * Shows a list of contract rows with section headers and turns user actions into events. Taps on
 * the buy button and swipe-to-refresh pulls are mapped to events and pushed into the shared events
 * relay. Tapping a contract row emits an event that carries that contract's id. render fills the
 * list the adapter reads, notifies the adapter, and then sets the empty-state group, the refresh
 * spinner and the buy button from the state.
 */
package com.talsatro.perfectgym.profile.contracts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ContractItemBinding
import com.talsatro.perfectgym.databinding.ContractsScreenBinding
import com.talsatro.perfectgym.databinding.HeaderItemBinding
import com.talsatro.perfectgym.profile.contracts.Contracts.Event
import com.talsatro.perfectgym.profile.contracts.Contracts.State
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.throttledRefreshes
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class ContractsScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs), PGView<State, Event> {

    /**
     * A PublishRelay delivers only the events emitted after a subscriber attaches, and every click
     * source in this screen feeds into it.
     */
    override val events: Relay<Event> = PublishRelay.create()
    /**
     * The adapter lambda reads this same list to choose each row's view type, so render changes
     * its contents rather than the adapter's reference.
     */
    private val contractItems = mutableListOf<Item>()
    private val binding: ContractsScreenBinding

    init {
        // Attaching to this view lets bind(this) find the child views, so inflation must come
        // before the binding is created.
        inflate(R.layout.contracts_screen, attachToRoot = true)
        binding = ContractsScreenBinding.bind(this)

        binding.toolbar.setupTitle(R.string.android_contracts_title)

        binding.buyContractButton.throttledClicks()
            .map { Event.BuyContract }
            .subscribeForever(events)
        binding.contractsSwipeToRefresh.throttledRefreshes()
            .map { Event.Refresh }
            .subscribeForever(events)

        with(binding.contractsRecycler) {
            // Each position picks its layout and holder by subtype: a Header gets header_item with
            // HeaderViewHolder, and a Contract gets contract_item with ContractViewHolder.
            adapter = basicAdapterWithConstructors(contractItems) { position ->
                when (contractItems[position]) {
                    is Item.Header -> R.layout.header_item to ::HeaderViewHolder
                    is Item.Contract -> R.layout.contract_item to ::ContractViewHolder
                }
            }
        }
    }

    val toolbar get() = binding.toolbar

    override fun render(state: State?) {
        // A null state gives an empty list, which shows the no-payment group; the == true checks
        // below are false on null, so the spinner and button are hidden.
        val newContractItems = state?.contracts.orEmpty()
        contractItems.replaceWith(newContractItems)
        with(binding) {
            // The whole list is redrawn because no diff is computed.
            contractsRecycler.adapter?.notifyDataSetChanged()
            contractNoPaymentGroup.setVisible(newContractItems.isEmpty())
            contractsSwipeToRefresh.isRefreshing = state?.isInProgress == true
            buyContractButton.setVisible(state?.isBuyContractAvailable == true)
        }
    }

    class HeaderViewHolder(itemView: View) : ViewHolderBinder<Item>(itemView) {
        val binding = HeaderItemBinding.bind(itemView)
        override fun bind(item: Item) {
            // The cast holds because the adapter's when gives this holder only Header items.
            binding.headerItemName.text = (item as Item.Header).name
        }
    }

    /**
     * The holder is inner so that it can reach the screen's events relay.
     */
    inner class ContractViewHolder(itemView: View) : ViewHolderBinder<Item>(itemView) {
        val binding = ContractItemBinding.bind(itemView)

        override fun bind(item: Item) {
            binding.apply {
                val contract = (item as Item.Contract)
                // A blank or empty name falls back to the translated default name.
                contractItemName.text = contract.name.takeIf { it.isNotBlank() }
                    ?: DI.translate(R.string.android_contract_name_default)
                root.throttledClicks()
                    .map { Event.ChooseContractDetails(item.id) }
                    .subscribeForever(events)
            }
        }
    }
}
