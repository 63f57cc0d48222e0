/*
 * Shows a list of KuponData coupons in a RecyclerView using item_layout1 rows. Each row has a
 * league name, a flag image, a result image and a buy panel. onBindViewHolder sets the text, loads
 * the flag through Picasso and shows the buy panel only for a paid coupon the user has not bought.
 * A click on that panel sends the coupon's id, price and result to itemClickListener.
 */
package com.dalrolin.xtips.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.dalrolin.xtips.ItemClickListener
import com.dalrolin.xtips.R
import com.dalrolin.xtips.data.KuponData

class RCAdapterKupon(var data: MutableList<KuponData>, var activity: Activity, val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<RCAdapterKupon.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_layout1, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(v: ViewHolder, position: Int) {

        v.leagueName.text=data[position].leagueName
        // Picasso fetches the flag asynchronously and decodes it at 1000 by 1000 pixels. An empty
        // flag string skips the load, leaving the image a reused holder had before.
        if(data[position].flag.isNotEmpty()){
            Picasso.get().load(data[position].flag).resize(1000,1000).into(v.flag)
        }


        // Only a price above zero together with userBought equal to 0 keeps the buy panel visible;
        // for example, price 3 with userBought 1 hides it.
        if(data[position].price>0){
            if(data[position].userBought==0){
                v.buyLy.visibility=View.VISIBLE
                if(data[position].flag.isNotEmpty()){
                    Picasso.get().load(data[position].flag).resize(1000,1000).into(v.flag)
                }
            }else{
                v.buyLy.visibility=View.GONE
                if(data[position].flag.isNotEmpty()){
                    Picasso.get().load(data[position].flag).resize(1000,1000).into(v.flag)
                }
            }
        }else
        {
            // A recycled holder may still show the buy panel of an unbought paid coupon.
            v.buyLy.visibility=View.GONE
            v.leagueName.text=data[position].leagueName
        }

        // Codes 0, 1 and 2 pick the clock, kazandi and kaybetti images; any other code leaves the
        // current image unchanged.
        when (data[position].result) {
            0 -> {
                v.resultImage.setImageResource(R.drawable.clockk)
            }
            1 -> {
                v.resultImage.setImageResource(R.drawable.kazandi)
            }
            2 -> {
                v.resultImage.setImageResource(R.drawable.kaybetti)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Holds the four views a coupon row updates, found once when the holder is created.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var leagueName: TextView
        var resultImage: ImageView
        var buyLy: RelativeLayout
        var flag:ImageView



        init {
            leagueName = itemView.findViewById(R.id.leagueName)
            resultImage = itemView.findViewById(R.id.result_img)
            buyLy = itemView.findViewById(R.id.buyLy)
            flag=itemView.findViewById(R.id.flag1)

            // Looks up the coupon by adapterPosition at click time, so the callback matches the
            // coupon the holder shows now.
            buyLy.setOnClickListener { view ->
                itemClickListener.onClick(data[adapterPosition].id,data[adapterPosition].price,data[adapterPosition].result)
            }
        }
    }
}
