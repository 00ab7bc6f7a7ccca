/*
 * Defines a mutable record for an outlet, holding its location, contact, delivery-fee, promo,
 * rating, review, package and schedule data.
 */
package com.vellefen.client.model

import java.util.Date

/**
 * Every property has a default, so on the JVM Kotlin also generates a no-argument constructor, and
 * each instance gets its own new collections from mutableListOf and hashMapOf. Values that look
 * numeric, such as min_order, ongkir_jenis and biaya_ongkir, are kept as strings. The generated
 * equals and hashCode compare all properties, including list contents, and copy shares those
 * collections instead of duplicating them.
 */
data class OutletModel(
    var id: String? = null,
    var nama: String? = null,
    var alamat: String? = null,
    var latitude: String? = null,
    var langitude: String? = null,
    var telepon: String? = null,
    var url_image: String? = null,
    var url_banner: String? = null,
    var provinsi: String? = null,
    var kota: String? = null,
    var kecamatan: String? = null,
    var footer: String? = null,
    var min_order: String? = null,
    var tipe: String? = null,
    var aktif_sampai: Date? = null,
    var jarak: String = "",
    var dibuat_tgl: Date? = null,
    var ongkir_jenis: String = "0",
    var ongkir_tarif: List<Map<String,String>> = mutableListOf(),
    var jarak_sekarang: Double = 0.0,
    var open: Boolean = false, // jika sekarang toko buka atw tidak
    var biaya_ongkir: String = "0",
    var free_ongkir: Boolean = false,
    var isOpen24H: Boolean = false, // buka 24 jam atw tidak
    var promo: MutableList<PromoModel> = mutableListOf(),
    var preview_promo1: String = "",
    var preview_promo2: String = "",
    var isPromo: Boolean = false,
    var sehari_jadi: Boolean= false,
    var autokonfirm: Boolean = false,
    var total_rating: Double = 0.0,
    var total_review: Int = 0,
    var review: MutableList<ReviewModel> = mutableListOf(),
    var paket: MutableList<PaketModel> = mutableListOf(),
    var jadwal: Map<String,List<String>> = hashMapOf(),
    var antarjemput_baru: List<Map<String,String>> = mutableListOf()
)
