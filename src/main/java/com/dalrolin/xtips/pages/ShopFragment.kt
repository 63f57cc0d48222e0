/*
 * Shows the shop screen and starts purchases through the host MainActivity for subscriptions,
 * diamond packs and two bundles. For a signed-in user, a Realtime Database listener on that user's
 * record reads four expiry timestamps and sets the matching flags. The click handlers check those
 * flags to either show an "already subscribed" toast or open a purchase dialog. A subscription
 * dialog calls back into onClick with a duration index, which is joined with itemToSub into a
 * product id; the diamond dialog calls onClickPurchase instead. Without a signed-in user the
 * fragment opens SplashActivity and finishes its activity.
 */
package com.dalrolin.xtips.pages

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.dalrolin.xtips.MainActivity
import com.dalrolin.xtips.PurchaseDialog
import com.dalrolin.xtips.PurchaseDialogListener
import com.dalrolin.xtips.PurchaseWandDialog
import com.dalrolin.xtips.PurchaseWandListener
import com.dalrolin.xtips.R
import com.dalrolin.xtips.SplashActivity
import java.util.Calendar
import java.util.Locale

class ShopFragment : Fragment(), PurchaseDialogListener, PurchaseWandListener {

    private lateinit var database: DatabaseReference
    private var purchaseDialog: PurchaseDialog? = null
    private var purchaseWandDialog: PurchaseWandDialog? = null

    /**
     * Only the database listener changes these, and it only sets them to true. Until the first
     * snapshot arrives all four read false, so every button behaves as if nothing is subscribed.
     */
    private var isOvunSub = false
    private var isHtftSub = false
    private var isOddsSub = false
    private var isPlatSub = false
    /**
     * Index of the subscription button pressed last, from 0 to 3. It must be set before its dialog
     * opens, because onClick reads it later to choose the product prefix.
     */
    private var itemToSub = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_shop, container, false)

        database = Firebase.database.reference
        val auth = Firebase.auth.currentUser

        val buyWand = view.findViewById<CardView>(R.id.buyDiamondBtn)
        val buyOvun = view.findViewById<CardView>(R.id.ovunBtn)
        val buyHtft = view.findViewById<Button>(R.id.htftBtn)
        val buyOdds = view.findViewById<CardView>(R.id.oddsBtn)
        val buyPlat = view.findViewById<Button>(R.id.platBtn)
        val buyPacket1 = view.findViewById<Button>(R.id.packet1btn)
        val buyPacket2 = view.findViewById<Button>(R.id.packet2btn)

        if (auth != null) {
            // Per-user node users/<uid>, which holds the four expiry timestamps read below.
            val reference = database.child("users").child(auth.uid)

            // addValueEventListener calls this once with the current data and again on every later
            // change under the node.
            val listener = object : ValueEventListener {

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Each value goes through toString before toLong. A missing child becomes the
                    // text "null", and toLong then throws NumberFormatException. Note that the
                    // "twoh" child drives isOddsSub.
                    val ovun_date = dataSnapshot.child("ovun").value.toString().toLong()
                    val htft_date = dataSnapshot.child("htft").value.toString().toLong()
                    val twoh_date = dataSnapshot.child("twoh").value.toString().toLong()
                    val plat_date = dataSnapshot.child("plat").value.toString().toLong()

                    // A negative compareTo means now is earlier than the expiry, so the
                    // subscription is still running. For a stored 100 (seconds) the expiry is
                    // 100000 ms after the epoch, which is already past, so the flag stays
                    // unchanged.
                    if(Calendar.getInstance().compareTo(getDate(ovun_date)) < 0) isOvunSub = true
                    if(Calendar.getInstance().compareTo(getDate(htft_date)) < 0) isHtftSub = true
                    if(Calendar.getInstance().compareTo(getDate(twoh_date)) < 0) isOddsSub = true
                    if(Calendar.getInstance().compareTo(getDate(plat_date)) < 0) isPlatSub = true
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.d("Data", databaseError.message)
                }
            }

            reference.addValueEventListener(listener)
        } else {
            // No signed-in user, so the screen leaves the shop for SplashActivity.
            startActivity(Intent(activity, SplashActivity::class.java))
            activity?.finish()
        }

        buyOvun.setOnClickListener {
            if(isOvunSub) {
                Toast.makeText(activity, getString(R.string.alreadySub), Toast.LENGTH_LONG).show()
            } else {
                itemToSub = 0
                // isAdded stops a second dialog from stacking on one that is still attached, for
                // example after a double tap. itemToSub has already been overwritten by this
                // point.
                if(purchaseDialog != null && purchaseDialog!!.isAdded) return@setOnClickListener
                purchaseDialog = PurchaseDialog(this, R.layout.dialog_purchase_ovun)
                purchaseDialog!!.show(this.requireFragmentManager(), "purchaseDialog")
            }
        }

        buyHtft.setOnClickListener {
            if(isHtftSub) {
                Toast.makeText(activity, getString(R.string.alreadySub), Toast.LENGTH_LONG).show()
            } else {
                itemToSub = 1
                if(purchaseDialog != null && purchaseDialog!!.isAdded) return@setOnClickListener
                purchaseDialog = PurchaseDialog(this, R.layout.dialog_purchase_htft)
                purchaseDialog!!.show(this.requireFragmentManager(), "purchaseDialog")
            }
        }

        buyOdds.setOnClickListener {
            if(isOddsSub) {
                Toast.makeText(activity, getString(R.string.alreadySub), Toast.LENGTH_LONG).show()
            } else {
                itemToSub = 2
                if(purchaseDialog != null && purchaseDialog!!.isAdded) return@setOnClickListener
                purchaseDialog = PurchaseDialog(this, R.layout.dialog_purchase_odds)
                purchaseDialog!!.show(this.requireFragmentManager(), "purchaseDialog")
            }
        }

        buyPlat.setOnClickListener {
            if(isPlatSub) {
                Toast.makeText(activity, getString(R.string.alreadySub), Toast.LENGTH_LONG).show()
            } else {
                itemToSub = 3
                if(purchaseDialog != null && purchaseDialog!!.isAdded) return@setOnClickListener
                purchaseDialog = PurchaseDialog(this, R.layout.dialog_purchase_plat)
                purchaseDialog!!.show(this.requireFragmentManager(), "purchaseDialog")
            }
        }

        // The diamond dialog has no flag check, because diamond packs are not tied to a
        // subscription.
        buyWand.setOnClickListener {
            if(purchaseWandDialog != null && purchaseWandDialog!!.isAdded) return@setOnClickListener
            purchaseWandDialog = PurchaseWandDialog(this)
            purchaseWandDialog!!.show(this.requireFragmentManager(), "purchaseWandDialog")
        }

        buyPacket1.setOnClickListener {
            // Bundle 1 is blocked while odds or plat is active. Bundle 2 below is blocked while
            // any of the four is active.
            if(isOddsSub || isPlatSub) {
                Toast.makeText(activity, getString(R.string.alreadySubPacket), Toast.LENGTH_LONG).show()
            } else {
                (activity as MainActivity).purchase( "packet1" )
            }
        }

        buyPacket2.setOnClickListener {
            if(isOddsSub || isPlatSub || isOvunSub || isHtftSub) {
                Toast.makeText(activity, getString(R.string.alreadySubPacket), Toast.LENGTH_LONG).show()
            } else {
                (activity as MainActivity).purchase( "packet2" )
            }
        }

        return view
    }

    /**
     * Builds the product id as item prefix plus duration suffix. For example, itemToSub 1 with
     * sub_id 2 gives "htft_6m". Any index outside 0 to 3 falls back to "ovun" or "_1m".
     */
    override fun onClick(sub_id: Int) {

        val durationValue = when(sub_id) {
            0 -> "_1m"
            1 -> "_3m"
            2 -> "_6m"
            3 -> "_1y"
            else -> "_1m"
        }

        val itemIdValue = when(itemToSub) {
            0 -> "ovun"
            1 -> "htft"
            2 -> "odds"
            3 -> "plat"
            else -> "ovun"
        }

        (activity as MainActivity).purchase( itemIdValue + durationValue )
    }

    /**
     * buy_id 0 to 4 selects a diamond pack from "dia100" up to "dia10000". Any other value starts
     * no purchase.
     */
    override fun onClickPurchase(buy_id: Int) {
        when(buy_id) {
            0 -> (activity as MainActivity).purchase("dia100")

            1 -> (activity as MainActivity).purchase("dia500")

            2 -> (activity as MainActivity).purchase("dia1000")

            3 -> (activity as MainActivity).purchase("dia5000")

            4 -> (activity as MainActivity).purchase("dia10000")
        }
    }

    // Timestamps are stored in seconds
    fun getDate(timestamp: Long):Calendar {
        // Multiplying by 1000 turns seconds into milliseconds, so 1500 becomes 1500000 ms. The
        // locale sets only calendar field conventions and does not affect the compareTo in the
        // listener, which compares instants.
        val mCalendar = Calendar.getInstance(Locale.ENGLISH)
        mCalendar.timeInMillis = timestamp * 1000
        return mCalendar
    }

}
