package com.smarteist.autoimageslider

// Stand-in for the Smarteist auto image slider, which no registry here serves: shows the adapter's
// pages one at a time and, while auto cycling, moves on every scrollTimeInSec seconds (backwards
// when autoCycleDirection is 1, forwards otherwise).

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

class SliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val cycle = object : Runnable {
        override fun run() {
            val count = sliderAdapter?.getCount() ?: 0
            if (count > 0) showPage((currentPagePosition + (if (autoCycleDirection == 1) -1 else 1) + count) % count)
            schedule()
        }
    }

    var sliderAdapter: SliderViewAdapter<*>? = null
        set(value) {
            field?.onDataSetChanged = null
            field = value
            value?.onDataSetChanged = { showPage(currentPagePosition) }
            showPage(0)
        }

    var autoCycleDirection: Int = 0
    var scrollTimeInSec: Int = 2
    var isAutoCycle: Boolean = false
        set(value) {
            field = value
            schedule()
        }

    /** The position of the page shown now. */
    var currentPagePosition: Int = 0
        private set

    fun startAutoCycle() {
        isAutoCycle = true
    }

    private fun schedule() {
        mainHandler.removeCallbacks(cycle)
        if (isAutoCycle && isAttachedToWindow) mainHandler.postDelayed(cycle, scrollTimeInSec.coerceAtLeast(1) * 1000L)
    }

    private fun showPage(position: Int) {
        removeAllViews()
        val count = sliderAdapter?.getCount() ?: 0
        currentPagePosition = if (position in 0 until count) position else 0
        if (count > 0) addView(sliderAdapter!!.pageView(this, currentPagePosition))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        schedule()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mainHandler.removeCallbacks(cycle)
    }
}
