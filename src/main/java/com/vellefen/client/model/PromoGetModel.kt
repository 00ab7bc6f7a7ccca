package com.vellefen.client.model

/**
 * A promo applied to an order's detail line; only its total is read.
 */
data class PromoGetModel(var total: String = "0")
