/*
 * Shows a list of MacData tips in a RecyclerView with one item_layout row per entry. The inner
 * ViewHolder looks up the row's views once, and onBindViewHolder fills them from data at the given
 * position. It picks a locked, bought or free layout from price and userBought. The buy panel's
 * click reads the same list at the holder's current position and passes that tip's id, price and
 * result to itemClickListener.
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

import com.dalrolin.xtips.ItemClickListener
import com.dalrolin.xtips.R
import com.dalrolin.xtips.data.MacData

class RCAdapter(var data: MutableList<MacData>, var activity: Activity, val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<RCAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_layout, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(v: ViewHolder, position: Int) {

        v.leagueName.text=data[position].leagueName
        v.teamOne.text=data[position].teamOne
        v.teamTwo.text=data[position].teamTwo
        v.dateText.text=data[position].date

        // A tip is paid when price is above zero. A paid tip with userBought 0 shows the price on
        // the buy panel and hides its scores, ratio and info behind "-" and "Locked"; for example,
        // price 5 shows "5" and "-" for both scores.
        if(data[position].price>0){
            if(data[position].userBought==0){
                v.buyLy.visibility=View.VISIBLE
                v.scoreLy.visibility=View.VISIBLE
                v.priceText.text=data[position].price.toString()
                v.teamOneScore.text="-"
                v.teamTwoScore.text="-"
                v.ratioText.text="Locked"
                v.infoText.text="Locked"
            }else{
                v.scoreLy.visibility=View.VISIBLE
                v.buyLy.visibility=View.GONE
                v.teamOneScore.text = data[position].teamOneScore
                v.teamTwoScore.text = data[position].teamTwoScore
                v.ratioText.text = data[position].ratio
                v.infoText.text = data[position].info
            }
        }else{
            // A recycled holder may still show the buy panel of a locked paid tip.
            v.buyLy.visibility=View.GONE
            v.infoText.text = data[position].info
            v.teamOneScore.text = data[position].teamOneScore
            v.teamTwoScore.text = data[position].teamTwoScore
            v.ratioText.text = data[position].ratio
        }

        // Result code 0 shows the clock image, 1 shows kazandi and 2 shows kaybetti. Any other
        // code sets no image, so the row keeps whatever image its reused holder last showed.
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

    /**
     * The count is read from data.size on each call, so changes to the list appear only after the
     * adapter is notified of them.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up the row's views once per holder, so each bind only sets their contents and
     * visibility.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var leagueName: TextView
        var teamOne: TextView
        var teamTwo: TextView
        var infoText: TextView
        var dateText: TextView
        var teamOneScore: TextView
        var teamTwoScore: TextView
        var priceText: TextView
        var ratioText: TextView
        var resultImage: ImageView
        var buyLy: RelativeLayout
        var scoreLy: RelativeLayout


        init {
            leagueName = itemView.findViewById(R.id.leagueName)
            teamOne = itemView.findViewById(R.id.teamOne)
            teamTwo = itemView.findViewById(R.id.teamTwo)
            infoText = itemView.findViewById(R.id.infoText)
            dateText = itemView.findViewById(R.id.date)
            teamOneScore = itemView.findViewById(R.id.teamOneScore)
            teamTwoScore = itemView.findViewById(R.id.teamTwoScore)
            priceText = itemView.findViewById(R.id.priceText)
            ratioText = itemView.findViewById(R.id.ratioText)
            resultImage = itemView.findViewById(R.id.result_img)
            buyLy = itemView.findViewById(R.id.buyLy)
            scoreLy = itemView.findViewById(R.id.scoreLy)

            // adapterPosition is read when the click happens, not when the row is bound, so the
            // callback reports the tip the holder shows at that moment even after it was rebound.
            buyLy.setOnClickListener { view ->
                itemClickListener.onClick(data[adapterPosition].id,data[adapterPosition].price,data[adapterPosition].result)
            }
        }
    }
}
