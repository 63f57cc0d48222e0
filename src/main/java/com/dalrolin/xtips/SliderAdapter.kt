/*
 * Backs an image slider whose items are URL strings. Each page holder wraps a SliderItemBinding,
 * and Glide fills its myimage view from the URL at the bound position. getCount and binding both
 * read the current sliderItems list.
 */
package com.dalrolin.xtips

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.smarteist.autoimageslider.SliderViewAdapter
import com.dalrolin.xtips.databinding.SliderItemBinding

/**
 * One slider page per image URL. renewItems swaps the URLs; the caller then calls
 * notifyDataSetChanged.
 */
class SliderAdapter : SliderViewAdapter<SliderAdapter.SliderAdapterVH>() {

    private var sliderItems: List<String> = ArrayList()

    /**
     * Keeps the caller's list by reference; an empty list gives zero pages.
     */
    fun renewItems(items: List<String>) {
        sliderItems = items
    }

    override fun getCount(): Int {
        return sliderItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup): SliderAdapterVH {
        val binding = SliderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SliderAdapterVH(binding)
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH, position: Int) {
        // Glide is scoped to the holder's view, so a reused holder's new load replaces its
        // previous one.
        Glide.with(viewHolder.binding.myimage)
            .load(sliderItems[position])
            .into(viewHolder.binding.myimage)
    }

    class SliderAdapterVH(val binding: SliderItemBinding) : SliderViewAdapter.ViewHolder(binding.root)
}
