/*
 * Mutable record whose fields never start null: strings are empty, id is 0, new is 1.
 */
package com.vellefen.client.model

import java.util.Date

/**
 * waktu defaults to a fresh Date taken at construction.
 */
data class NotifModel(var id: Int=0,
                      var title:String="",
                      var body:String="",
                      var notransaksi:String="",
                      var jenis:String="",
                      var image:String="",
                      var idx:String="",
                      var waktu:Date=Date(),
                      var new:Int=1)
