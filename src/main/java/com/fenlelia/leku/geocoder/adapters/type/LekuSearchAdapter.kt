/*
 * Adapters hold the rows in items and a tap callback onClick, and getItemCount reflects items.
 * Replacing items doesn't refresh the list, so the caller must notify the adapter afterwards.
 */
package com.fenlelia.leku.geocoder.adapters.type

import android.location.Address
import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.fenlelia.leku.geocoder.PlaceSuggestion

open class LekuViewHolder(view: View) : RecyclerView.ViewHolder(view)

/**
 * The search list's adapters: the rows to show, and what a tap on row N does.
 */
abstract class LekuSearchAdapter<T : LekuViewHolder, I> : RecyclerView.Adapter<T>() {
    var items: List<I> = emptyList()
    var onClick: (Int) -> Unit = {}

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: T, position: Int) {
        // A subclass that overrides binding must call this method, or its rows lose the tap
        // handler.
        holder.itemView.setOnClickListener { onClick(position) }
    }
}

abstract class AddressSearchAdapter<T : LekuViewHolder> : LekuSearchAdapter<T, Address>()

abstract class SuggestSearchAdapter<T : LekuViewHolder> : LekuSearchAdapter<T, PlaceSuggestion>()
