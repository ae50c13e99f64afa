/*
 * Builds RecyclerView adapters from per-position factories. BasicAdapter holds the items, a
 * ViewHolderBinder subclass shows one item, and a lambda chooses a layout and a holder constructor
 * for each position. getItemViewType stores that constructor under the layout id, and
 * onCreateViewHolder later looks it up by that id. This works because RecyclerView asks for a
 * position's view type before it creates that position's holder.
 */
package com.talsatro.perfectgym.util

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView row that shows one item; rows with fixed content keep the empty bind.
 */
abstract class ViewHolderBinder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bind(item: T) {}
}

/**
 * An item with an id that stays the same across list updates (see BasicAdapter.getItemId).
 */
interface WithStableId {
    val id: Long
}

/**
 * A BasicAdapter whose rows are chosen per position: constructors gives the row's layout and the
 * constructor of its holder. The layout id is also the row's view type. With hasStableIds the ids
 * come from the items' WithStableId.
 */
@JvmName("basicAdapterWithConstructorsOf")
fun <Item> basicAdapterWithConstructors(
    items: List<Item>,
    hasStableIds: Boolean,
    constructors: (position: Int) -> Pair<Int, (View) -> ViewHolderBinder<Item>>
): BasicAdapter<Item> = object : BasicAdapter<Item>(items) {
    // Filled lazily by getItemViewType. If one layout comes with two different constructors, the
    // one registered last wins.
    private val constructorsByLayout = mutableMapOf<Int, (View) -> ViewHolderBinder<Item>>()

    init {
        setHasStableIds(hasStableIds)
    }

    override fun getItemViewType(position: Int): Int {
        val (layout, constructor) = constructors(position)
        constructorsByLayout[layout] = constructor
        return layout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BasicAdapterWithConstructorsLambda(constructorsByLayout.getValue(viewType), viewType)(parent)
}

fun <Item> basicAdapterWithConstructors(
    items: List<Item>,
    constructors: (position: Int) -> Pair<Int, (View) -> ViewHolderBinder<Item>>
) = basicAdapterWithConstructors(items, true, constructors)

fun <Item> List<Item>.basicAdapterWithConstructors(
    hasStableIds: Boolean = true,
    constructors: (position: Int) -> Pair<Int, (View) -> ViewHolderBinder<Item>>
) = basicAdapterWithConstructors(this, hasStableIds, constructors)

/**
 * Gives this RecyclerView a one-layout adapter over items (kept, not copied: callers replace its
 * contents and notify); each row inflates layout and is shown by bindItem.
 */
fun <Item> RecyclerView.setupAdapter(
    items: List<Item>,
    layout: Int,
    bindItem: (ViewHolderBinder<in Item>, Item) -> Unit
) {
    adapter = basicAdapterWithConstructors(items, false) {
        // Every position maps to the same layout, so the adapter has a single view type. The
        // anonymous holder just forwards bind to bindItem.
        layout to { view: View -> object : ViewHolderBinder<Item>(view) { override fun bind(item: Item) = bindItem(this, item) } }
    }
}
