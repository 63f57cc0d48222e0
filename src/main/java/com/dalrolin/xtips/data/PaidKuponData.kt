/*
 * Mutable record whose every property has a default, so it can be created without arguments.
 */
package com.dalrolin.xtips.data

data class PaidKuponData(
    var id: Int = 0,
    var price: Int = 0,
    var userBought: Int = 0,
    var leagueName: String = "",
    var teamOne: String = "",
    var date: String = "",
    var flag: String = "",
    var result: Int = 0
)
