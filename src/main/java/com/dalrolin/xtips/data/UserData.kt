/*
 * Mutable user record in which only id lacks a default, so id must always be given.
 */
package com.dalrolin.xtips.data

data class UserData(
    var id: Int,

    var name: String?="",
    var surname: String?="",
    var email: String?="",
    var credit: Int? = 0,
    var earnlast: Int? = 0,
    var htft: Int? = 0,
    var ovun: Int? = 0,
    var twoh: Int? =0,
    var plat: Int? =0,
    var htft_sku: String?="0",
    var ovun_sku: String?="0",
    var twoh_sku: String?="0",
    var plat_sku: String?="0",
    var purchasedIDs: String?="0"
)
