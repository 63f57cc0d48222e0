package com.smarteist.autoimageslider

// Stand-in for the Smarteist auto image slider's adapter, which no registry here serves: pages are
// made by onCreateViewHolder and filled by onBindViewHolder; notifyDataSetChanged makes the
// SliderView show its current page again.

import android.view.View
import android.view.ViewGroup

abstract class SliderViewAdapter<VH : SliderViewAdapter.ViewHolder> {
    open class ViewHolder(val itemView: View)

    internal var onDataSetChanged: (() -> Unit)? = null

    abstract fun getCount(): Int

    abstract fun onCreateViewHolder(parent: ViewGroup): VH

    abstract fun onBindViewHolder(viewHolder: VH, position: Int)

    fun notifyDataSetChanged() {
        onDataSetChanged?.invoke()
    }

    internal fun pageView(parent: ViewGroup, position: Int): View =
        onCreateViewHolder(parent).also { onBindViewHolder(it, position) }.itemView
}
