/*
 * Offers five purchase buttons under AppTheme. Each tap passes a zero-based position to
 * PurchaseWandListener.onClickPurchase and then dismisses the dialog. The listener receives only
 * that position, not an amount, so it must map positions to products itself.
 */
package com.dalrolin.xtips

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment

class PurchaseWandDialog(val listener: PurchaseWandListener) :  DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contextThemeWrapper = ContextThemeWrapper(requireContext(), R.style.AppTheme)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        // dialog_purchase_wand must define all five purchase ids, otherwise the non-null Button
        // assignments below throw.
        val view = localInflater.inflate(R.layout.dialog_purchase_wand, container, false)

        val purchase100Btn: Button = view.findViewById(R.id.purchase100)
        val purchase500Btn: Button = view.findViewById(R.id.purchase500)
        val purchase1000Btn: Button = view.findViewById(R.id.purchase1000)
        val purchase5000Btn: Button = view.findViewById(R.id.purchase5000)
        val purchase10000Btn: Button = view.findViewById(R.id.purchase10000)


        // Positions follow the button order: purchase100 0, purchase500 1, purchase1000 2,
        // purchase5000 3, purchase10000 4.
        purchase100Btn.setOnClickListener {
            listener.onClickPurchase(0)
            dialog?.dismiss()
        }
        purchase500Btn.setOnClickListener {
            listener.onClickPurchase(1)
            dialog?.dismiss()
        }
        purchase1000Btn.setOnClickListener {
            listener.onClickPurchase(2)
            dialog?.dismiss()
        }
        purchase5000Btn.setOnClickListener {
            listener.onClickPurchase(3)
            dialog?.dismiss()
        }
        purchase10000Btn.setOnClickListener {
            listener.onClickPurchase(4)
            dialog?.dismiss()
        }


        return view
    }

    /**
     * The window theme matches the theme used to inflate the content.
     */
    override fun getTheme(): Int {
        return R.style.AppTheme
    }
}
