/*
 * Shows NewsData items in a RecyclerView, inflating one news_layout row per item and filling its
 * text and image on each bind.
 */
package com.dalrolin.xtips.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.dalrolin.xtips.ItemClickListener
import com.dalrolin.xtips.R
import com.dalrolin.xtips.data.NewsData

class RCAdapterNews(var data: MutableList<NewsData>, var activity: Activity, val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<RCAdapterNews.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.news_layout, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(v: ViewHolder, position: Int) {

        v.newstext.text=data[position].newstext
        // The image is decoded at 300 by 300 pixels; an empty path has no image to load.
        if (data[position].flag.isNotEmpty()) {
            Picasso.get().load(data[position].flag).resize(300,300).into(v.flag)
        }

    }

    /**
     * The count follows data.size at each call, so a changed list appears once the adapter is
     * notified.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Finds the text and image views once per row, so each bind only updates their contents.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var newstext: TextView
        var flag:ImageView


        init {
            newstext = itemView.findViewById(R.id.newstext)
            flag=itemView.findViewById(R.id.flag)
        }
    }
}
