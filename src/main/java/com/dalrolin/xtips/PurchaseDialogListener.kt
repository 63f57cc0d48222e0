/*
 * Receives the index of the option picked in PurchaseDialogOvun.
 */
package com.dalrolin.xtips

interface PurchaseDialogListener {
    fun onClick(sub_id : Int)
}
