/*
 * Receives the zero-based position of the button tapped in PurchaseWandDialog.
 */
package com.dalrolin.xtips

interface PurchaseWandListener {
    fun onClickPurchase(buy_id : Int)
}
