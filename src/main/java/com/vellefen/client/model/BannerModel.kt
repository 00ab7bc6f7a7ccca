package com.vellefen.client.model

/**
 * Holds banner fields as mutable properties, each defaulting to zero or empty.
 */
data class BannerModel(
    var id:Int=0,
    var judul:String="",
    var subjudul:String="",
    var target:String="",
    var jenis:String="",
    var url:String="",
    var url_content:String="",
    var content:String="",
    var use_content:Int=0,
    var image:Int=0
)
