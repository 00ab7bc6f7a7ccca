/*
 * Holds an outlet's integer balance; every property has a default, so a no-argument constructor
 * exists.
 */
package com.vellefen.client.model

data class SaldoModel (
    var id: String = "",
    var nama_outlet: String = "",
    var saldo: Int = 0,
    var id_outlet: String = ""
)
