/*
 * Mutable news record whose properties all have defaults, so it can be built without arguments.
 */
package com.dalrolin.xtips.data

data class NewsData(
    var id: Int = 0,
    var newstext: String = "",
    var flag: String = "",
    var price: Int = 0,
    var result: Int = 0
)
