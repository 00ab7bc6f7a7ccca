package com.fenlelia.leku

import android.content.Context
import android.location.Address

/**
 * The address as one line: its first address line, else its parts joined.
 */
fun Address.getFullAddressString(context: Context): String {
    if (getAddressLine(0) != null) return getAddressLine(0)
    if (featureName == null) return context.getString(R.string.leku_unknown_location)
    return listOfNotNull(featureName, subLocality, locality, countryName).joinToString(", ")
}
