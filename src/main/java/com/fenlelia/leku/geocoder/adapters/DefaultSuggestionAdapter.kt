/*
 * Shows place suggestions as one-line text rows, reusing the address list's item layout. Holders
 * wrap the inflated TextView, and binding calls the base class before writing each suggestion's
 * description into the row.
 */
package com.fenlelia.leku.geocoder.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.fenlelia.leku.R
import com.fenlelia.leku.geocoder.PlaceSuggestion
import com.fenlelia.leku.geocoder.adapters.type.LekuViewHolder
import com.fenlelia.leku.geocoder.adapters.type.SuggestSearchAdapter

internal class DefaultSuggestionAdapter(val context: Context) : SuggestSearchAdapter<SuggestionViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        // As in the address adapter, the layout root must be a TextView for this cast to succeed.
        val textView = LayoutInflater.from(parent.context).inflate(R.layout.leku_search_list_item, parent, false) as TextView
        return SuggestionViewHolder(textView)
    }

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (items.isNotEmpty()) {
            // Only the description is shown; no other suggestion field reaches the row.
            holder.textView.text = items[position].description
        }
    }
}

class SuggestionViewHolder(val textView: TextView) : LekuViewHolder(textView)
