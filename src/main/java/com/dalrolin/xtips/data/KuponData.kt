/*
 * Holds one kupon's id, price, purchase flag, league, flag path and result.
 */
package com.dalrolin.xtips.data

data class KuponData(
    var id:Int = 0,
    var price:Int = 0,
    var userBought:Int = 0,
    var leagueName:String = "",
    var flag:String = "",
    var result:Int = 0
)
