/*
 * A place suggestion's display text and its id, compared by value.
 */
package com.fenlelia.leku.geocoder

data class PlaceSuggestion(val description: String, val placeId: String)
