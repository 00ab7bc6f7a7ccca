/*
 * Holds one record as a plain mutable data class: string fields, a Double quantity, an Int total,
 * nullable Firebase timestamps, and nested lists and maps of item, promo, deposit and photo data.
 */
package com.vellefen.client.model

import com.google.firebase.Timestamp

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor. Timestamps
 * default to null and collections to empty, and because the properties are var, a mapper can fill
 * them in after construction.
 */
data class DetailModel(
    var id_paket: String = "",
    var nama_paket: String = "",
    var id_layanan: String = "",
    var nama_layanan: String = "",
    var img_layanan: String = "",
    var biaya: String = "",
    var waktu: String = "",
    var satuan: String = "",
    var satuan_baru: String = "",
    var qty: Double = 0.0,
    var min_order: String = "",
    var total_detail: Int = 0,
    var proses: String = "",
    var joblist: String = "",
    var rak_masuk: String = "",
    var rak_keluar: String = "",
    var dicuci: String = "",
    var dicuci_nama: String = "",
    var dikeringkan: String = "",
    var dikeringkan_nama: String = "",
    var disetrika: String = "",
    var disetrika_nama: String = "",
    var diselesaikan: String = "",
    var diselesaikan_nama: String = "",
    var diambilkan: String = "",
    var diambilkan_nama: String = "",

    var waktu_cuci: Timestamp? = null,
    var waktu_kering: Timestamp? = null,
    var waktu_setrika: Timestamp? = null,
    var waktu_antri : Timestamp? = null,
    var waktu_selesai: Timestamp? = null,
    var waktu_diambil: Timestamp? = null,
    var waktu_diantar: Timestamp? = null,

    var item: List<ItemModel> = arrayListOf(),
    var promo : List<PromoGetModel> = arrayListOf(),
    var deposit : Map<String, String> = hashMapOf(),
    var list_foto : List<Map<String, String>> = arrayListOf()
)
