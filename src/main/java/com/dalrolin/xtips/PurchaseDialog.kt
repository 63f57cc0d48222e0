/*
 * Inflates a layout chosen by the caller under AppTheme, offering four subscription-period buttons
 * and four price labels. The price labels are drawn struck through. Each button calls the host
 * ShopFragment's onClick with its index (0 to 3) and then dismisses the dialog, so the host reacts
 * before the dialog closes.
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
import com.dalrolin.xtips.pages.ShopFragment

class PurchaseDialog(private val listener: ShopFragment, private val layoutResId: Int) : DialogFragment() {



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Wrapping the context and cloning the inflater makes inflated views resolve attributes
        // from AppTheme rather than from the host's theme.
        val contextThemeWrapper = ContextThemeWrapper(requireContext(), R.style.AppTheme)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        // attachToRoot is false because DialogFragment attaches the returned view itself.
        // layoutResId must contain every id looked up below, since a null result assigned to these
        // non-null types throws.
        val view = localInflater.inflate(layoutResId, container, false)
        // Initialize dialog views and set click listener for purchase button
        val monthlyBtn: Button = view.findViewById(R.id.monthlyBtn)
        val threeMonthBtn: Button = view.findViewById(R.id.threeMonthBtn)
        val sixMonthBtn: Button = view.findViewById(R.id.sixMonthBtn)
        val yearlyBtn: Button = view.findViewById(R.id.yearlyBtn)
        val mont2: TextView = view.findViewById(R.id.mont2)
        val mont7: TextView = view.findViewById(R.id.mont7)
        val mont33: TextView = view.findViewById(R.id.mont33)
        val mont63: TextView = view.findViewById(R.id.mont63)

        // OR-ing keeps the label's existing paint flags and adds strike-through.
        mont2.paintFlags = mont2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        mont7.paintFlags = mont2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        mont33.paintFlags = mont2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        mont63.paintFlags = mont2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG


        // Index mapping is monthly 0, three-month 1, six-month 2, yearly 3. The dialog is accessed
        // null-safely because it is absent until the fragment has created it.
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
     * Returning AppTheme also styles the dialog window, matching the theme used for inflation.
     */
    override fun getTheme(): Int {
        return R.style.AppTheme
    }
}
