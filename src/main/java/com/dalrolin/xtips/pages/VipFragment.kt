/*
 * Shows a horizontally scrolling, paged list of coupon entries fetched over HTTP, and gates four
 * VIP sections on expiry timestamps read from the signed-in user's realtime database record.
 * onCreateView wires the views, the scroll listener that asks for the next page, the database
 * listener that sets the four enabled flags and the button handlers, then calls getData(1) once a
 * Firebase ID token arrives. getData builds a URL from serverUrl, the token, the language and the
 * page, enqueues it on OkHttp, and on the UI thread parses the JSON into macList before setData
 * binds or refreshes the adapter. pageId, moreLoading and fullyLoaded are shared by the scroll
 * listener, the refresh handler and the response callback, so scrolling cannot fire a second page
 * request while one is pending and paging stops once the server reports no data.
 */
package com.dalrolin.xtips.pages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.dalrolin.xtips.ItemClickListener
import com.dalrolin.xtips.PurchaseDialog
import com.dalrolin.xtips.R
import com.dalrolin.xtips.SplashActivity
import com.dalrolin.xtips.VipActivity
import com.dalrolin.xtips.adapters.RCAdapterKupon
import com.dalrolin.xtips.data.KuponData
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements ItemClickListener so the adapter, which receives this fragment, can report taps back
 * through the onClick overloads.
 */
@Suppress("DEPRECATION")
class VipFragment : Fragment(), ItemClickListener {

    private var purchaseDialogVip: PurchaseDialog? = null
    private lateinit var database: DatabaseReference

    //Attributes
    private var macLang: String = "tr"
    /**
     * Holds every loaded page in order; the adapter is given this same list instance, so appends
     * show after notifyDataSetChanged.
     */
    private var macList = mutableListOf<KuponData>()

    //views etc.
    private lateinit var loadingLy: RelativeLayout
    private lateinit var rcview: RecyclerView
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: RecyclerView.Adapter<RCAdapterKupon.ViewHolder>? = null
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var loadingMore: ProgressBar
    /**
     * Last page requested; the scroll listener increments it and getData resets it to its
     * argument.
     */
    private var pageId: Int = 1
    /**
     * Set when the server answers null_data and cleared by pull-to-refresh; while true, scrolling
     * requests no more pages.
     */
    private var fullyLoaded = false
    /**
     * Set after a scroll-triggered request and cleared when a response parses, so one scroll burst
     * sends only one page request.
     */
    private var moreLoading = false

    //methods etc
    private var utoken: String = "null"
    /**
     * One client is reused for every request of this fragment.
     */
    private val client: OkHttpClient = OkHttpClient()

    //vip section related
    private var ovunEnabled: Boolean = false
    /**
     * Like ovunEnabled, each flag is true only while its expiry is in the future; all start false,
     * so a tap before the first database callback shows the VIP dialog.
     */
    private var htftEnabled: Boolean = false
    private var oddsEnabled: Boolean = false
    private var platEnabled: Boolean = false

    //url's
    private var serverUrl: String = "https://api.service.example/getWonData"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_vip, container, false)

        //buttons ext..
        val buttonovun: CardView = view.findViewById(R.id.ovunBtn)
        val buttonhtft: Button = view.findViewById(R.id.htftBtn)
        val buttonodds: CardView = view.findViewById(R.id.oddsBtn)
        val buttonplat: Button = view.findViewById(R.id.mvipBtn)

        //firebase
        database = Firebase.database.reference
        val mUser = Firebase.auth.currentUser

        loadingMore = view.findViewById(R.id.loadingMore)
        loadingLy = view.findViewById(R.id.loadingLayout)
        swipeRefresh = view.findViewById(R.id.swiperefresh)
        rcview = view.findViewById(R.id.RCviewKupon)
        // Items run horizontally, which is why paging below checks dx rather than dy.
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rcview.layoutManager = layoutManager

        // Only Turkish is passed through; any other device language, for example "de", becomes
        // "en".
        macLang = when (Locale.getDefault().language) {
            "tr" -> "tr"
            else -> "en"
        }

        rcview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The list is horizontal, so scrolling towards its end gives dx > 0.
                if (dx > 0) {
                    val visibleItemCount = layoutManager?.childCount
                    val totalItemCount = layoutManager?.itemCount
                    val pastVisibleItems = (rcview.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()
                    if (!moreLoading && !fullyLoaded) {
                        // Fires when the last item is visible: with 3 children shown, first
                        // visible position 7 and 10 items, 3 + 7 >= 10 loads the next page.
                        if (visibleItemCount!! + pastVisibleItems!! >= totalItemCount!!) {
                            loadingMore.visibility = View.VISIBLE
                            pageId++
                            getData(pageId)
                            // getData only enqueues the call and its result is posted to the UI
                            // thread, so this flag is set before the response handler clears it.
                            moreLoading = true
                        }
                    }
                }
            }
        })

        // Without a signed-in user the fragment sends the user to SplashActivity and finishes the
        // host activity.
        val uid = mUser?.uid
        //Bu fragment icin gerekli kontroller
        if(uid != null){
            // addValueEventListener fires on every change to the record, so the flags follow
            // renewals or expiries while the fragment lives.
            database.child("users").child(uid).addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) { //Gerekli verileri cekiyoruz users dbsinden
                    val getovun = dataSnapshot.child("ovun").value.toString().toLong()
                    val gethtft = dataSnapshot.child("htft").value.toString().toLong()
                    val gettwoh = dataSnapshot.child("twoh").value.toString().toLong()
                    val getplat = dataSnapshot.child("plat").value.toString().toLong()

                    // compareTo is negative when now is before the stored expiry; a stored 0 maps
                    // to the epoch, which has passed, so the flag stays false.
                    val difDateOvun = Calendar.getInstance().compareTo(getDate(getovun))
                    ovunEnabled = difDateOvun < 0
                    val difDateHtft = Calendar.getInstance().compareTo(getDate(gethtft))
                    htftEnabled = difDateHtft < 0
                    val difDateOdds = Calendar.getInstance().compareTo(getDate(gettwoh))
                    oddsEnabled = difDateOdds < 0
                    val difDatePlat = Calendar.getInstance().compareTo(getDate(getplat))
                    platEnabled = difDatePlat < 0

                }
                override fun onCancelled(databaseError: DatabaseError) {
                    Log.d("Data", databaseError.message)
                }
            })
        }else{
            startActivity(Intent(activity, SplashActivity::class.java))
            activity?.finish()
        }

        //Butonlarin tiklanmasiyla VipActivity baslamasi
        buttonovun.setOnClickListener{
            // Each button sends its own vip_id to VipActivity: ovun 0, htft 1, odds 2, plat 3.
            if(ovunEnabled){
                val intent = Intent(activity, VipActivity::class.java)
                intent.putExtra("vip_id", 0)
                startActivity(intent)
            }else{
                vipErrorMsg()
            }
        }
        buttonhtft.setOnClickListener{
            if(htftEnabled){
                val intent = Intent(activity, VipActivity::class.java)
                intent.putExtra("vip_id", 1)
                startActivity(intent)
            }else{
                vipErrorMsg()
            }
        }
        buttonodds.setOnClickListener {
            if(oddsEnabled){
                val intent = Intent(activity, VipActivity::class.java)
                intent.putExtra("vip_id", 2)
                startActivity(intent)
            }else{
                vipErrorMsg()
            }
        }
        buttonplat.setOnClickListener{
            if(platEnabled){
                val intent = Intent(activity, VipActivity::class.java)
                intent.putExtra("vip_id", 3)
                startActivity(intent)
            }else{
                vipErrorMsg()
            }
        }

        // Reloads from page 1, which replaces macList on success, and clears fullyLoaded so
        // scrolling can page again.
        swipeRefresh.setOnRefreshListener {
            getData(1)
            fullyLoaded = false
        }

        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            // The token is force-refreshed, and the first load waits for it; if the token is null,
            // the request goes out with utoken still "null".
            user.getIdToken(true).addOnSuccessListener { result ->
                val token = result.token
                if (token != null) { utoken = token }
                getData(1)
            }
        }

        return view
    }

    /**
     * Requests one page and, on success, merges it into macList; failures and unparsable bodies
     * end in the retry dialog.
     */
    private fun getData(page: Int) {

        // Only the first page covers the screen with the loading layout; later pages use the small
        // loadingMore indicator.
        if (page == 1) {
            if (loadingLy.visibility != View.VISIBLE) {
                loadingLy.visibility = View.VISIBLE
            }
        }

        pageId = page
        // Gives, for example, serverUrl/<token>/en/2 for page 2 in English.
        val url = "$serverUrl/$utoken/$macLang/$page"

        val request: Request = Request.Builder()
            .url(url)
            .build()

        // OkHttp runs these callbacks off the main thread, so all view work is posted with
        // runOnUiThread; if the fragment has no activity by then, the result is dropped.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity?.runOnUiThread {
                    showErrorMsg()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Read here, off the main thread; a read failure is rethrown in the try below.
                val read = runCatching { response.body!!.string() }
                activity?.runOnUiThread {
                    try {
                        // getOrThrow rethrows a failed body read, which the IOException branch
                        // below turns into the error dialog.
                        val json = JSONObject(read.getOrThrow())

                        loadingLy.visibility = View.GONE
                        if (loadingMore.visibility == View.VISIBLE) { loadingMore.visibility = View.GONE }
                        // Cleared before the status check, so a null_data reply also ends the
                        // pending page; fullyLoaded then blocks further paging.
                        moreLoading = false

                        //if everything is okay
                        if (json.has("status")) {
                            val status = json.getString("status")
                            if (status == "ok") {
                                // Only a successful first page empties the list, so a refresh
                                // replaces the contents and later pages append.
                                if(page==1){macList.clear()}
                                val dataObj = json.getJSONObject("data")
                                // data is an object keyed "0", "1", ... rather than an array, so
                                // each index is looked up as a string; a missing key throws
                                // JSONException and shows the error dialog.
                                for (a in 0 until dataObj.length()) {
                                    val item = dataObj.getJSONObject(a.toString())
                                    macList.add(
                                        KuponData(
                                            item.getString("id").toInt(),
                                            item.getString("price").toInt(),
                                            item.getString("userBought").toInt(),
                                            item.getString("leagueName"),
                                            item.getString("flag"),
                                            item.getString("result").toInt(),
                                        )
                                    )
                                }
                                setData()
                            } else if (status == "null_data") {
                                fullyLoaded = true
                                swipeRefresh.isRefreshing = false
                            }
                        }

                    } catch (e: JSONException) {
                        showErrorMsg()
                        Log.d("testRun", e.toString())
                    } catch (e: IOException) {
                        showErrorMsg()
                        Log.d("testRun", e.toString())
                    }
                }
            }
        })

    }

    private fun setData() {
        if (macList.size > 0) {
            // The adapter is built over the accumulated list on the first page and refreshed in
            // place on later ones; an empty list keeps the previous adapter on screen.
            if (rcview.adapter == null) {
                // The adapter gets this fragment as its click listener; with no activity, no
                // adapter is set.
                adapter = if (activity != null) { RCAdapterKupon(macList, activity as Activity, this) }else{null}
                rcview.adapter = adapter
            } else {
                adapter?.notifyDataSetChanged()
            }
        }
        
        if (loadingLy.visibility == View.VISIBLE) {
            loadingLy.visibility = View.GONE
        }

        // Stops the pull-to-refresh spinner after any successful bind.
        swipeRefresh.isRefreshing = false

    }

    /**
     * A tap that reports id, price and result opens the same dialog as a failed load, whose retry
     * reloads page 1.
     */
    override fun onClick(id: Int, price: Int, result: Int) {
        showErrorMsg()
    }

    /**
     * Defers to the body ItemClickListener supplies for this overload.
     */
    override fun onClick(position: Int) {
        super.onClick(position)
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so retry, which reloads page 1, is
     * the only way out.
     */
    private fun showErrorMsg() {
        val alertDialog = if (activity != null) { AlertDialog.Builder(activity as Activity) } else { null }
        alertDialog?.setTitle(getString(R.string.error))
        alertDialog?.setMessage(getString(R.string.errorGet))
            ?.setCancelable(false)
            ?.setPositiveButton(getString(R.string.retry)) { _, _ ->
                getData(1)
            }
        val dialog: AlertDialog? = alertDialog?.create()
        dialog?.show()
    }

    /**
     * Shown when a VIP section is locked; OK replaces this fragment with ShopFragment.
     */
    private fun vipErrorMsg() {
        val alert = if (activity != null) { AlertDialog.Builder(activity as Activity) } else { null }
        alert?.setTitle(getString(R.string.vipSection))
        alert?.setMessage(getString(R.string.vipSectionDes))
            ?.setCancelable(true)
            ?.setPositiveButton(R.string.ok) { _, _ ->
                changeFragment(ShopFragment())
            }
        val dialog: AlertDialog? = alert?.create()
        dialog?.window?.setBackgroundDrawableResource(R.drawable.buttonbg)
        dialog?.setIcon(R.drawable.kredilikup)
        dialog?.show()
    }

    private fun changeFragment(fragment: Fragment){
        if (activity != null) {
            val fm: FragmentManager? = (activity as FragmentActivity?)?.supportFragmentManager
            val ft: FragmentTransaction? = fm?.beginTransaction()
            // The transaction is not added to the back stack, so back does not return to this
            // fragment.
            ft?.replace(R.id.container, fragment)
            ft?.commit()
        }
    }

    // timestamp is in seconds
    fun getDate(timestamp: Long): Calendar {
        val calendar = Calendar.getInstance(Locale.ENGLISH)
        // Seconds become milliseconds, e.g. 1 becomes 1000; callers compare the resulting instant
        // with now.
        calendar.timeInMillis = timestamp * 1000L
        return calendar
    }
}
