/*
 * Shows the signed-in user's profile and two subscription states, read live from the Realtime
 * Database node users/<uid>. onCreateView inflates the layout, wires a sign-out button and
 * attaches a ValueEventListener whose onDataChange redraws every field each time the node changes.
 * onDestroyView detaches that listener through the shared databaseRef and valueEventListener
 * fields. Both are lateinit and are set in onCreateView, so they must be assigned there before
 * onDestroyView reads them.
 */
package com.dalrolin.xtips.pages

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.dalrolin.xtips.R
import com.dalrolin.xtips.SignActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ProfileFragment : Fragment() {
    /**
     * Kept as a field so that onDestroyView removes the listener from the same reference it was
     * added to.
     */
    private lateinit var databaseRef: DatabaseReference
    /**
     * The same instance must be passed to both addValueEventListener and removeEventListener,
     * because a different object would not be matched on removal.
     */
    private lateinit var valueEventListener: ValueEventListener


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.profile_fragment, container, false)

        val currentUser = FirebaseAuth.getInstance().currentUser
        val userId = currentUser?.uid

        // These strings are resolved once, while the fragment is attached, and are captured by the
        // listener closure for every later update.
        val vipAktif = getString(R.string.vipAktif)
        val vipPasif = getString(R.string.vipPasif)
        val vipAktifOdds = getString(R.string.vipAktifodds)
        val vipPasifOdds = getString(R.string.vipPasifodds)
        val userRef = FirebaseDatabase.getInstance().getReference("users/$userId")

        databaseRef = userRef

        val logOutButton: TextView = view.findViewById(R.id.logOutButton)
        // Signing out happens before SignActivity starts, so that screen sees no current user.
        logOutButton.setOnClickListener {
            val mAuth = FirebaseAuth.getInstance()
            mAuth.signOut()
            val intent = Intent(activity, SignActivity::class.java).apply {
                // CLEAR_TASK together with NEW_TASK empties the existing task, so pressing Back
                // cannot return to this profile.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        }

        valueEventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                // Values come back untyped, so each is compared through toString, which makes a
                // stored number 0 and the text "0" both count as no subscription.
                val ovunSnapshot = dataSnapshot.child("ovun").value
                val twohSnapshot = dataSnapshot.child("twoh").value

                // Eğer ovunSnapshot null ise veya "0" değerindeyse null olarak işaretle
                val ovun = if (ovunSnapshot != null && ovunSnapshot.toString() != "0") {
                    // The stored value must be a whole number of seconds, because toLong throws on
                    // text such as "1.5".
                    ovunSnapshot.toString().toLong()
                } else null

                // Eğer twohSnapshot null ise veya "0" değerindeyse null olarak işaretle
                val twoh = if (twohSnapshot != null && twohSnapshot.toString() != "0") {
                    twohSnapshot.toString().toLong()
                } else null

                // A missing SKU child becomes an empty string.
                val ovunSku = dataSnapshot.child("ovun_sku").value?.toString() ?: ""
                val twohSku = dataSnapshot.child("twoh_sku").value?.toString() ?: ""


                val vipDurumu = if (twohSku.isNotEmpty() && ovunSku.isNotEmpty()) {
                    requireActivity().getString(R.string.vipdurumu)
                } else {
                    requireActivity().getString(R.string.vipdurumu)
                }

                val vipDurumuOvun = if (ovunSku.isNotEmpty() ) {
                    requireActivity().getString(R.string.vipdurumuovun)
                } else {
                    requireActivity().getString(R.string.vipdurumuovun)
                }


                // Views are looked up again on each update, in the view captured from
                // onCreateView. A missing id gives null, and the safe calls below then skip that
                // field instead of failing.
                val subscriptionEndDateOdds: TextView? = view.findViewById(R.id.tvSubscriptionEndDateodds)
                val subscriptionStartDateOdds: TextView? = view.findViewById(R.id.substartdateodds)
                val skuOdds: TextView? = view.findViewById(R.id.tvSkuodds)
                val purchaseHistoryLabelOdds: CardView? = view.findViewById(R.id.purchaseHistoryLabelodds)
                val pasifvip1: CardView? = view.findViewById(R.id.pasifvip1)
                val subscriptionEndDate: TextView? = view.findViewById(R.id.tvSubscriptionEndDate)
                val subscriptionStartDate: TextView? = view.findViewById(R.id.substartdate)
                val sku: TextView? = view.findViewById(R.id.tvSku)
                val purchaseHistoryLabel: CardView? = view.findViewById(R.id.purchaseHistoryLabel)
                val purchaseHistoryLabel1: TextView? = view.findViewById(R.id.purchaseHistoryLabel1)
                val purchaseHistoryLabelPasif: TextView? = view.findViewById(R.id.purchaseHistoryLabelpasif)
                val pasifvip: CardView? = view.findViewById(R.id.pasifvip)
                val purchaseHistoryLabel1Odds: TextView? = view.findViewById(R.id.purchaseHistoryLabel1odds)
                val purchaseHistoryLabel1OddsPasif: TextView? = view.findViewById(R.id.purchaseHistoryLabel1oddspasif)

                if (ovun != null) {
                    // ovun is read as Unix seconds and multiplied to milliseconds, so 1700000000
                    // becomes Date(1700000000000).
                    val dateFinish= Date(ovun * 1000)
                    val calendar = Calendar.getInstance()
                    calendar.time =dateFinish
                    // The start date is shown as one calendar month before the end. Calendar
                    // clamps the day, so an end of 31/03 gives a start on the last day of
                    // February.
                    calendar.add(Calendar.MONTH, -1)
                    val dateStart= calendar.time

                    // Dates are formatted as dd/MM/yyyy in the device's default locale and time
                    // zone.
                    val finish = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(dateFinish)
                    val start = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(dateStart)

                    subscriptionEndDate?.text =finish
                    subscriptionStartDate?.text = start
                    sku?.text = vipDurumuOvun
                    // The odds end date and SKU set here are always overwritten by the twoh branch
                    // below, in both of its cases, so in the end those fields follow twoh.
                    subscriptionEndDateOdds?.text =finish
                    skuOdds?.text = vipDurumu
                    // The card and the placeholder are toggled only when both views exist, so one
                    // view is never shown or hidden without the other.
                    if (purchaseHistoryLabel != null && pasifvip != null) {
                        purchaseHistoryLabel.visibility = View.VISIBLE
                        pasifvip.visibility = View.GONE
                        purchaseHistoryLabel1?.text = vipAktif
                    }


                } else {
                    // Without an ovun end time, the end-date field shows the passive text and the
                    // SKU shows a dash.
                    subscriptionEndDate?.text = vipPasif
                    sku?.text = "-"
                    subscriptionEndDateOdds?.text = vipPasif
                    skuOdds?.text = "-"
                    if (purchaseHistoryLabel != null && pasifvip != null) {
                        purchaseHistoryLabel.visibility = View.GONE
                        pasifvip.visibility = View.VISIBLE
                        purchaseHistoryLabelPasif?.text = vipPasif
                    }
                }
                // twoh drives the odds card in the same way as ovun drives the first card: seconds
                // are converted to a date, the start is one month earlier, and the active card is
                // swapped in for the placeholder.
                if (twoh != null) {
                    val date = Date(twoh * 1000)
                    val calendar = Calendar.getInstance()
                    calendar.time = date
                    calendar.add(Calendar.MONTH, -1)
                    val startDate = calendar.time

                    val sdf1 = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                    val finish = sdf1.format(date)
                    val sdf2 = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                    val start = sdf2.format(startDate)

                    subscriptionEndDateOdds?.text = finish
                    subscriptionStartDateOdds?.text = start
                    skuOdds?.text = vipDurumu
                    if (purchaseHistoryLabelOdds != null && pasifvip1 != null) {
                        purchaseHistoryLabelOdds.visibility = View.VISIBLE
                        purchaseHistoryLabel1Odds?.text = vipAktifOdds

                        pasifvip1.visibility = View.GONE
                    }

                } else {
                    // When twoh is missing or zero, the odds fields are reset to the passive text
                    // and a dash, replacing anything the ovun branch wrote.
                    subscriptionEndDateOdds?.text = vipPasifOdds
                    skuOdds?.text = "-"
                    if (purchaseHistoryLabelOdds != null && pasifvip1 != null) {
                        purchaseHistoryLabelOdds.visibility = View.GONE
                        pasifvip1.visibility = View.VISIBLE
                        purchaseHistoryLabel1OddsPasif?.text = vipPasifOdds
                    }
                }

                val nameS = dataSnapshot.child("name").value
                val surnameS = dataSnapshot.child("surname").value
                val emailS = dataSnapshot.child("email").value
                val creditS = dataSnapshot.child("credit").value
                // A missing child gives a null value, shown as an empty field.
                val name = nameS?.toString() ?: ""
                val surname = surnameS?.toString() ?: ""
                val email = emailS?.toString() ?: ""
                val credit = creditS?.toString() ?: ""

                val userNameText : TextView? = view.findViewById(R.id.userNameText)
                // The name is written to two separate views, the header and the profile field.
                userNameText?.text = name

                val userProfileText : TextView? = view.findViewById(R.id.userProfileName)
                userProfileText?.text = name

                val surnameText : TextView? = view.findViewById(R.id.surnameText)
                surnameText?.text = surname

                val emailText : TextView? = view.findViewById(R.id.userEmailText)
                emailText?.text = email

                val creditText : TextView? = view.findViewById(R.id.tvCredits)
                creditText?.text = credit
            }

            // A cancelled read changes nothing, so the views keep whatever they last showed.
            override fun onCancelled(databaseError: DatabaseError) {
            }
        }
        // The listener fires once with the current data and then again after every change, until
        // it is removed.
        databaseRef.addValueEventListener(valueEventListener)

        return view
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the listener stops later callbacks, which would otherwise call requireActivity
        // and write into a view that has been destroyed.
        databaseRef.removeEventListener(valueEventListener)
    }


}
