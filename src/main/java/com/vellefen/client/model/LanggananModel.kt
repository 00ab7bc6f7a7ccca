/*
 * Every field is mutable and has a default, so an instance can be built with no arguments and
 * filled in later.
 */
package com.vellefen.client.model

import com.google.firebase.Timestamp

/**
 * aktif_sampai defaults to Timestamp.now(), so each new instance takes its creation time unless
 * the field is set.
 */
data class LanggananModel(
    var id: String = "",
    var nama: String = "",
    var harga: String = "",
    var kuota: String = "",
    var masa_berlaku: String = "",
    var layanan: MutableMap<String, Any> = HashMap(),
    var id_paket: String = "",
    var id_outlet: String = "",
    var id_layanan: String = "",
    var masa_aktif: Boolean = true,
    var min_order: Boolean = false,
    var akumulasi: Boolean = false,
    var aktif_sampai: Timestamp = Timestamp.now(),
    var color_pos: String = "",
    var keterangan: String = "",
    var data_aktif: Boolean = true,
    var url_img: String = "",
    var qty_min_order: String = ""
)
