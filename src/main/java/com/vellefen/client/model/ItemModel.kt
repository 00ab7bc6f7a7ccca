/*
 * Holds an item's id, name and quantity text, which defaults to "1".
 */
package com.vellefen.client.model

data class ItemModel(
    var id: String = "",
    var nama: String = "",
    var qty: String = "1"
)
