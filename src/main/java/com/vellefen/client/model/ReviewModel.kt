/*
 * Holds one review record in non-null mutable fields with empty or zero defaults.
 */
package com.vellefen.client.model

import com.google.firebase.Timestamp

/**
 * The default for waktu, Timestamp.now(), is taken anew at each construction.
 */
data class ReviewModel(
    var id: String = "",
    var id_transaksi: String = "",
    var id_outlet: String = "",
    var id_pelanggan: String = "",
    var nama_pelanggan: String = "",
    var komentar: String = "",
    var rating: Int = 0,
    var url_image: String = "",
    var waktu: Timestamp = Timestamp.now(),
)
