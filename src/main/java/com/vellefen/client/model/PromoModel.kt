/*
 * Holds one promotion as mutable fields, mostly nullable: a Timestamp window, discount settings,
 * quantity thresholds and an ItemModel list.
 */
package com.vellefen.client.model

import com.google.firebase.Timestamp

/**
 * All parameters have defaults, so Kotlin adds a no-argument constructor; berlaku_produk, the only
 * non-null field, gets a fresh empty list for each instance.
 */
data class PromoModel(
    var id: String? = "",
    var nama: String? = "",
    var jenis: String? = "",
    var otomatis: Boolean? = false,
    var tgl_mulai: Timestamp? = null,
    var tgl_akhir: Timestamp? = null,
    var berlaku_hari: String? = "",
    var berlaku_produk: MutableList<ItemModel> = mutableListOf(),
    var min_qty: Int? = 0,
    var min_trans: Int? = 0,
    var disc_type: String? = "",
    var disc_amount: Double? = 0.0,
    var disc_aktif: Boolean? = false,
    var kelipatan: Boolean? = false,
    var produk_syarat: String? = "",
    var produk_bonus: String? = "",
    var qty_syarat: Int? = 0,
    var qty_bonus: Int? = 0,
    var data_aktif: Boolean? = false,
    var kode_promo: String? = "",
    var voucher: Boolean? = false,
)
