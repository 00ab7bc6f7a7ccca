/*
 * Shows geocoded Address results as one-line text rows in a search list. onCreateViewHolder
 * inflates the shared search list item and wraps it in a SearchViewHolder; onBindViewHolder runs
 * the base binding first, then writes the address's full string into that row.
 */
package com.fenlelia.leku.geocoder.adapters

import android.content.Context
import android.location.Address
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.fenlelia.leku.R
import com.fenlelia.leku.getFullAddressString
import com.fenlelia.leku.geocoder.adapters.type.LekuViewHolder
import com.fenlelia.leku.geocoder.adapters.type.AddressSearchAdapter

internal class DefaultAddressAdapter(val context: Context) : AddressSearchAdapter<SearchViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        // The layout's root must be a TextView or this cast throws; with attachToRoot false,
        // parent only supplies layout params and the list attaches the row itself.
        val textView = LayoutInflater.from(parent.context).inflate(R.layout.leku_search_list_item, parent, false) as TextView
        return SearchViewHolder(textView)
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // With an empty list the row keeps whatever text it had.
        if (items.isNotEmpty()) {
            holder.textView.text = items[position].getFullAddressString(context)
        }
    }
}

class SearchViewHolder(val textView: TextView) : LekuViewHolder(textView)
