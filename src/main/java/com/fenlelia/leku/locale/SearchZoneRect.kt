/*
 * Holds a map search area as lower-left and upper-right LatLng corners and makes it Parcelable.
 * The secondary constructor reads the corners in the same order writeToParcel writes them, and
 * CREATOR lets Android rebuild instances.
 */
package com.fenlelia.leku.locale

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

data class SearchZoneRect(val lowerLeft : LatLng, val upperRight : LatLng): Parcelable {
    /**
     * A null corner read from the parcel throws here.
     */
    constructor(parcelIn: Parcel) : this(parcelIn.readParcelable<LatLng>(LatLng::class.java.classLoader)!!,
            parcelIn.readParcelable<LatLng>(LatLng::class.java.classLoader)!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(lowerLeft, flags)
        dest.writeParcelable(upperRight, flags)
    }

    override fun describeContents(): Int = 0


    companion object CREATOR : Parcelable.Creator<SearchZoneRect> {
        override fun createFromParcel(parcel: Parcel) = SearchZoneRect(parcel)
        override fun newArray(size: Int) = arrayOfNulls<SearchZoneRect>(size)
    }
}
