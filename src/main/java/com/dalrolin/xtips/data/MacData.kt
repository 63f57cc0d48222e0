/*
 * Holds one match: price, purchase flag, league, teams, scores, date, info, ratio and result,
 * defaulting empty.
 */
package com.dalrolin.xtips.data

data class MacData(
    var id:Int = 0,
    var price:Int = 0,
    var userBought:Int = 0,
    var leagueName:String = "",
    var teamOne:String = "",
    var teamTwo:String = "",
    var date:String = "",
    var result:Int = 0,
    var teamOneScore:String = "",
    var teamTwoScore:String = "",
    var info:String = "",
    var ratio:String = ""
)
