/*
 * Click callback: implementers must supply the three-argument onClick, while the one-argument one
 * defaults to doing nothing.
 */
package com.dalrolin.xtips

interface ItemClickListener {
    fun onClick(id: Int) {}
    fun onClick(id: Int, price: Int, result: Int)
}
