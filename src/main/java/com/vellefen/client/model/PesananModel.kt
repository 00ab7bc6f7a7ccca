package com.vellefen.client.model

import com.google.firebase.Timestamp

/**
 * An order (a document of `transaksi`). Every parameter has a default, so Firestore's object
 * mapping gets its no-argument constructor; property names are the document's field names. The
 * timestamps are never null, as their readers call toDate() on them directly.
 */
data class PesananModel(
    var id: String = "",
    var id_outlet: String = "",
    var id_pelanggan: String = "",
    var nama_outlet: String = "",
    var alamat_outlet: String = "",
    var logo_outlet: String = "",
    var alamat: String = "",
    var no_nota: String = "",
    var status_pengerjaan: String = "",
    var metode_pembayaran: String = "",
    var jam_antar: String = "",
    var dibatalkan_nama: String = "",
    var total_harga: Int = 0,
    var total_potongan: Int = 0,
    var total_ongkir: Int = 0,
    var total_dibayar: Int = 0,
    var deposit: Boolean = false,
    var use_deposit: Boolean = false,
    var antar: Boolean = false,
    var emoney: Map<String, Any> = hashMapOf(),
    var waktu_pesan: Timestamp = Timestamp.now(),
    var waktu_estimasi: Timestamp = Timestamp.now(),
    var waktu_finish: Timestamp = Timestamp.now(),
    var detail: List<DetailModel> = arrayListOf(),
    var promo: List<PromoGetModel> = arrayListOf()
)
