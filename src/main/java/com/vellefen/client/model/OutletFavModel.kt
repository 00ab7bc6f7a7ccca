/*
 * Seven String properties, each defaulting to empty, so all can be omitted; latitude and langitude
 * stay text.
 */
package com.vellefen.client.model

data class OutletFavModel (var id: String="",
                           var nama:String="",
                           var alamat:String="",
                           var latitude:String="",
                           var langitude:String="",
                           var url_image:String="",
                           var kota:String=""
                           )
