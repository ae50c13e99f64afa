/*
 * Base RecyclerView adapter that binds items by position from a list that can be replaced.
 */
package com.talsatro.perfectgym.util

import androidx.recyclerview.widget.RecyclerView

abstract class BasicAdapter<Item : Any?>(var items: List<Item>) : RecyclerView.Adapter<ViewHolderBinder<Item>>() {

  override fun onBindViewHolder(holder: ViewHolderBinder<Item>, position: Int) = holder.bind(items[position])

  override fun getItemCount() = items.size

  /**
   * Items that are null or do not implement WithStableId get the id -1.
   */
  override fun getItemId(position: Int): Long = items[position]?.let { (it as? WithStableId)?.id } ?: -1L
}
