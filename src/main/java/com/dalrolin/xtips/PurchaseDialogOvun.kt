/*
 * Inflates the fixed dialog_purchase layout under AppTheme and reports taps through
 * PurchaseDialogListener rather than a concrete fragment, so any host implementing that interface
 * can open it. Each click handler calls onClick with a fixed index and then dismisses the dialog.
 * The label views receive strike-through paint flags before the handlers are attached.
 */
package com.dalrolin.xtips

import android.graphics.Paint
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment

class PurchaseDialogOvun(val listener: PurchaseDialogListener) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The themed wrapper lets inflated views pick up AppTheme attributes whatever theme the
        // hosting activity uses.
        val contextThemeWrapper = ContextThemeWrapper(requireContext(), R.style.AppTheme)
        val inflaterWithContext = inflater.cloneInContext(contextThemeWrapper)
        // The layout is fixed here; passing false leaves attaching the view to DialogFragment.
        val view = inflaterWithContext.inflate(R.layout.dialog_purchase, container, false)

        // Initialize and set up dialog UI elements here
        val monthlyBtn: Button = view.findViewById(R.id.monthlyBtn)
        val threeMonthBtn: Button = view.findViewById(R.id.monthlyBtn)
        val sixMonthBtn: Button = view.findViewById(R.id.monthlyBtn)
        val yearlyBtn: Button = view.findViewById(R.id.monthlyBtn)
        val mont2: TextView = view.findViewById(R.id.mont2)
        val mont7: TextView = view.findViewById(R.id.mont2)
        val mont33: TextView = view.findViewById(R.id.mont2)
        val mont63: TextView = view.findViewById(R.id.mont2)

        // The bitwise OR preserves flags already set on the label while adding strike-through.
        mont2.paintFlags = mont2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        mont7.paintFlags = mont2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        mont33.paintFlags = mont2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        mont63.paintFlags = mont2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG



        // The listener runs first, then the dialog closes; dialog is nullable until the fragment
        // builds it.
        monthlyBtn.setOnClickListener {
            listener.onClick(0)
            dialog?.dismiss()
        }

        threeMonthBtn.setOnClickListener {
            listener.onClick(1)
            dialog?.dismiss()
        }

        sixMonthBtn.setOnClickListener {
            listener.onClick(2)
            dialog?.dismiss()
        }

        yearlyBtn.setOnClickListener {
            listener.onClick(3)
            dialog?.dismiss()
        }


        return view
    }

    /**
     * Supplying AppTheme here makes the dialog window use the same style as its inflated content.
     */
    override fun getTheme(): Int {
        return R.style.AppTheme
    }
}
