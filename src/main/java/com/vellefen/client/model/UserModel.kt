/*
 * Holds a user's profile and login fields plus an active flag, all with defaults.
 */
package com.vellefen.client.model

data class UserModel  (
    var docid: String = "",
    var data_aktif: Boolean = false,
    var alamat: String = "",
    var email: String = "1",
    var password: String = "1",
    var gender: String = "1",
    var hp: String = "1",
    var langitude: String = "1",
    var latitude: String = "1",
    var nama: String = "1",
    var uid: String = "1",
    var url_image: String = "1"
)
