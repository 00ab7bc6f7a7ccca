/*
 * Holds a response's value, message and outlet list, all defaulting empty.
 */
package com.vellefen.client.api

import com.vellefen.client.model.OutletModel

data class OutletAPI(var value:String="",
                     var message:String="",
                     var result:MutableList<OutletModel> = mutableListOf()
)
