/*
 * Holds one typed key-value entry; value defaults to "1", the other fields to empty.
 */
package com.vellefen.client.model

data class confiqModel  (
    var id: String="",
    var type: String="",
    var key: String="",
    var value: String="1"
)
