package com.dalrolin.xtips

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dalrolin.xtips.databinding.LoadingDialogBinding

/**
 * Shows the loading_dialog layout while work is running. Callers keep one instance, show it with
 * show(fm, tag) and dismiss it themselves.
 */
class LoadingDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = LoadingDialogBinding.inflate(inflater, container, false)
        return binding.root
    }
}
