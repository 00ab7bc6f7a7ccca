package com.vellefen.client.model

/**
 * A package of services, read by Gson from an outlet's `paket` list, so property names are the
 * JSON keys.
 */
data class PaketModel(
    var id: String? = null,
    var nama: String? = null,
    var cuci: Boolean = false,
    var kering: Boolean = false,
    var setrika: Boolean = false,
    var layanan: MutableList<LayananModel> = mutableListOf()
)
