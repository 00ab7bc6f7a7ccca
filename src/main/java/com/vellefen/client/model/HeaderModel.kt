package com.vellefen.client.model

/**
 * Groups three nullable strings with three lists of other models; every property has a default, so
 * a no-argument instance is valid.
 */
data class HeaderModel(
                        var tanggal:String?="",
                       var transaksi:String?="",
                       var nominal:String?="",
                       var list:MutableList<PesananModel> = mutableListOf(),
                       var kuota:MutableList<LanggananModel> = mutableListOf(),
                       var saldo:MutableList<SaldoModel> = mutableListOf()
)
