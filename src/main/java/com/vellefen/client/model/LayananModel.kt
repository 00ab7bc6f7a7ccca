/*
 * Mutable record whose text fields all default to null, so any subset can be filled in after
 * construction.
 */
package com.vellefen.client.model

/**
 * Only favorite, data_aktif and selected are non-null, starting false, true and false; equals
 * compares all fifteen properties, so toggling selected changes equality.
 */
data class LayananModel(var id:String?=null
                  ,var nama:String?=null,
                  var biaya:String?=null,
                  var waktu:String?=null,
                  var satuan:String?=null,
                  var satuan_baru:String?=null,
                  var gambar:String?=null,
                  var id_paket:String?=null,
                  var nama_paket:String?=null,
                  var joblist:String?=null,
                  var favorite:Boolean=false,
                  var keterangan:String?=null,
                  var data_aktif:Boolean=true,
                  var min_order:String?=null,
                  var selected:Boolean=false)
