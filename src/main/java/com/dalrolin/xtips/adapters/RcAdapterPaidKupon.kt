/*
 * Fills RecyclerView rows from a list of PaidKuponData items, inflating item_layout_paidkupon for
 * each row. Binding sets league, team and date texts, and for priced items uses userBought to
 * choose between a buy area with the price or a flag image with a second result image. The result
 * code picks the same drawable for both result images. A click on the buy area passes the id,
 * price and result of the row's current item to itemClickListener.
 */
package com.dalrolin.xtips.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.dalrolin.xtips.ItemClickListener
import com.dalrolin.xtips.R
import com.dalrolin.xtips.data.PaidKuponData

class RcAdapterPaidKupon(var data: List<PaidKuponData>,
                         var activity:Activity,
                         val itemClickListener: ItemClickListener
    ) :
RecyclerView.Adapter<RcAdapterPaidKupon.ViewHolder>() {

    /**
     * Inner, so the click handler can read the adapter's data list and itemClickListener.
     */
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        var leagueName: TextView = itemView.findViewById(R.id.leagueName)
        var teamOne: TextView = itemView.findViewById(R.id.teamOne)
        var priceText: TextView = itemView.findViewById(R.id.priceText)
        var dateText: TextView = itemView.findViewById(R.id.date)
        var dateTextnew: TextView = itemView.findViewById(R.id.datenew)
        var resultImage: ImageView = itemView.findViewById(R.id.result_img)
        var resultImage1: ImageView = itemView.findViewById(R.id.result_img1)
        var buyLy: RelativeLayout = itemView.findViewById(R.id.buyLy)
        var dividim: View = itemView.findViewById(R.id.dividim)
        var flag: ImageView = itemView.findViewById(R.id.flag1)
        var leftyer: LinearLayout = itemView.findViewById(R.id.leftyer)
        var rightyer: LinearLayout = itemView.findViewById(R.id.rightyer)
        init {
            // Reads adapterPosition when the click happens, so it reports the item the holder
            // shows now, not the one it showed when created.
            buyLy.setOnClickListener {
                itemClickListener.onClick(data[adapterPosition].id,
                    data[adapterPosition].price,
                    data[adapterPosition].result)
            }
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_layout_paidkupon, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(v: ViewHolder, position: Int) {
        v.leagueName.text = data[position].leagueName
        v.teamOne.text = data[position].teamOne
        v.dateText.text = data[position].date
        // Keeps only the last five characters, so a date ending in "18:45" shows "18:45"; a
        // shorter string is shown whole.
        v.dateTextnew.text = data[position].date.takeLast(5)

        // Only items with a price above zero change any visibility here; at zero or below, the
        // else branch just sets the two texts again.
        if (data[position].price > 0){

            // A userBought of 0 shows the buy controls and price; any other value hides them and
            // shows the flag and the second result image instead.
            if (data[position].userBought==0){
                v.buyLy.visibility = View.VISIBLE
                v.teamOne.visibility = View.VISIBLE
                v.dividim.visibility = View.VISIBLE
                v.leftyer.visibility = View.VISIBLE
                v.rightyer.visibility = View.VISIBLE
                v.priceText.text = data[position].price.toString()
                v.flag.visibility = View.GONE
                v.resultImage1.visibility = View.GONE
            }else{
                v.buyLy.visibility = View.GONE
                v.dividim.visibility = View.GONE
                v.leftyer.visibility = View.GONE
                v.teamOne.visibility = View.GONE
                v.rightyer.visibility = View.GONE
                v.flag.visibility = View.VISIBLE
                v.resultImage1.visibility = View.VISIBLE
                // Picasso scales the flag image to 1000 by 1000 pixels before setting it; an empty
                // path has no image to load.
                if (data[position].flag.isNotEmpty()) {
                    Picasso.get().load(data[position].flag).resize(1000,1000).into(v.flag)
                }
            }
        }else{
            v.leagueName.text = data[position].leagueName
            v.teamOne.text = data[position].teamOne
        }
        val result = data[position].result
        // Result 0, 1 and 2 each set one drawable on both images; any other value leaves both
        // images as they were.
        if (result==0){
            v.resultImage.setImageResource(R.drawable.clockk)
            v.resultImage1.setImageResource(R.drawable.clockk)
        }else if (result==1){
            v.resultImage.setImageResource(R.drawable.kazandi)
            v.resultImage1.setImageResource(R.drawable.kazandi)
        }else if (result==2){
            v.resultImage.setImageResource(R.drawable.kaybetti)
            v.resultImage1.setImageResource(R.drawable.kaybetti)
        }

    }

    /**
     * Reads data each time, so assigning a new list to data changes the count the RecyclerView
     * sees.
     */
    override fun getItemCount() : Int{
        return data.size
    }


}
