/*
 * Shows a paged list of paid coupons fetched from a server with the signed-in user's Firebase ID
 * token, and lets the user buy one. onCreateView wires the views and asks for a fresh token; its
 * success listener calls getData(1), and the scroll listener calls getData for later pages.
 * getData enqueues an OkHttp call, reads the body on the background thread, then parses the JSON
 * on the UI thread, appends to macList and calls setDatas to show it. Item clicks lead to askToBuy
 * and buy, and a successful purchase calls refresh to reload page 1. The fields utoken, pageId,
 * moreLoading and fullyLoaded are shared by these steps and together gate paging.
 */
package com.dalrolin.xtips.pages

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.auth.FirebaseAuth
import com.tapadoo.alerter.Alerter
import com.dalrolin.xtips.ItemClickListener
import com.dalrolin.xtips.MyViewModel
import com.dalrolin.xtips.R
import com.dalrolin.xtips.adapters.RcAdapterPaidKupon
import com.dalrolin.xtips.data.PaidKuponData
import java.io.IOException
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the ItemClickListener handed to RcAdapterPaidKupon in setDatas, so the adapter's
 * clicks reach the onClick overloads below.
 */
class PaidKuponFragment : Fragment(), ItemClickListener {

    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var loadingMore: ProgressBar
    private lateinit var loadingLy: RelativeLayout
    private lateinit var rcview: RecyclerView
    private lateinit var emptyLayout: RelativeLayout
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: RecyclerView.Adapter<RcAdapterPaidKupon.ViewHolder>? = null
    /**
     * One client instance is shared by the list requests in getData and the purchase requests in
     * buy.
     */
    private val client = OkHttpClient()

    //API Links
    private var serverUrl = "https://api.coupon-host.example/getPaidKuponData"
    /**
     * buy appends the token and the coupon id to this as path segments.
     */
    private var purchaseServerUrl = "https://api.coupon-host.example/buy"

    //Others
    private var macLang = "tr"
    /**
     * Holds the literal string "null" until the token listener replaces it, and is sent as a path
     * segment in both request URLs.
     */
    private var utoken = "null"

    /**
     * Set when the scroll listener asks for a next page and cleared once a response is parsed, so
     * further scrolling cannot request more pages while one is pending.
     */
    private var moreLoading = false
    private val macList: MutableList<PaidKuponData> = mutableListOf()
    /**
     * Set when the server answers "null_data", which stops scroll paging; refresh clears it.
     */
    private var fullyLoaded = false
    /**
     * Page most recently requested; getData overwrites it, so a reload of page 1 restarts paging
     * from 2.
     */
    private var pageId = 1


    /**
     * Only defers to the interface's version; the three-argument overload below handles the coupon
     * clicks.
     */
    override fun onClick(position: Int) {
        super.onClick(position)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

            val view = inflater.inflate(R.layout.fragment_paidkupon, container, false)

            //Default Elements
            swipeRefresh = view.findViewById(R.id.swiperefreshpaid)
            loadingMore = view.findViewById(R.id.loadingMorePaid)
            loadingLy = view.findViewById(R.id.loadingLayout)
            rcview = view.findViewById(R.id.RCviewPaid)
            layoutManager = LinearLayoutManager(activity)
            rcview.layoutManager = layoutManager
            emptyLayout = view.findViewById(R.id.emptyLayout)

            // Every language except Turkish maps to "en", so a device set to "de" requests English
            // data.
            macLang = if(Locale.getDefault().language != "tr") "en"
            else "tr"

            val mAuth = FirebaseAuth.getInstance()
            val user = mAuth.currentUser

            if(user != null){
                // Passing true forces a fresh token rather than a cached one.
                val tokenTask = user.getIdToken(true)
                if(tokenTask != null){
                    tokenTask.addOnSuccessListener {  result ->
                        val token = result.token
                        if(token != null){
                            utoken = token
                        }
                        // Loading starts only once a fresh ID token arrives. With no signed-in
                        // user page 1 is never requested; a failed token task shows the error
                        // dialog, whose retry requests it.
                        getData(1)
                    }
                    // A failed token task shows the error dialog, whose retry button calls
                    // getData(1).
                    tokenTask.addOnFailureListener { showErrorMsg() }
                }
            }


            rcview.addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls can trigger a next-page load.
                    if(dy > 0){
                        val visibleItemCount = layoutManager?.childCount
                        val totalItemCount = layoutManager?.itemCount
                        val pastVisibleItem = (rcview.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()
                        if(!moreLoading && !fullyLoaded){
                            // Fires when the last item is in view: with 5 children on screen,
                            // first visible position 15 and 20 items in total, 5 + 15 >= 20
                            // requests the next page. The non-null assertions rely on the layout
                            // manager set in onCreateView.
                            if (visibleItemCount!! + pastVisibleItem!! >= totalItemCount!!) {
                                loadingMore.visibility = View.VISIBLE
                                pageId += 1
                                getData(pageId)
                                // getData only enqueues the call, so this flag is set before the
                                // response handler, which runs later on the UI thread, can clear
                                // it.
                                moreLoading = true
                            }
                        }
                    }
                }
            })

            //Refresh Page
            swipeRefresh.setOnRefreshListener {
                refresh()
            }

            return view
    }

    /**
     * Page 1 shows the full-screen loader and replaces the list; higher pages append to it. The
     * request runs asynchronously and all view changes happen in the callback on the UI thread.
     */
    private fun getData(page: Int){
        //Page 1 Loading
        if(page == 1){
            if(loadingLy.visibility != View.VISIBLE){
                loadingLy.visibility = View.VISIBLE
            }
        }
        // Keeps pageId in step when page 1 is requested from refresh or the retry button.
        pageId = page
        // For example the user's token, language "en" and page 3 give serverUrl/<token>/en/3.
        val url = "$serverUrl/$utoken/$macLang/$page"
        val request = Request.Builder()
            .url(url)
            .build()
        client.newCall(request).enqueue(object: Callback{
            override fun onFailure(call: Call, e: IOException) {
                // Nothing is reset on failure, so moreLoading stays set until a later response is
                // parsed, such as the one from the retry button.
                activity?.runOnUiThread {
                    showErrorMsg()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Read here, off the main thread; a read failure is rethrown in the try below.
                val read = runCatching { response.body!!.string() }

                //Check if context is null (Page Changed etc.)
                activity?.runOnUiThread {
                        try{
                            val json = JSONObject(read.getOrThrow())

                            // Loaders are hidden and moreLoading is cleared before the status is
                            // checked, so any parsed reply, even one with an unknown status,
                            // re-enables paging.
                            loadingLy.visibility = View.GONE
                            if(loadingMore.visibility == View.VISIBLE){
                                loadingMore.visibility = View.GONE
                            }
                            moreLoading = false

                            if(json.has("status")){
                                when (json.getString("status")) {
                                    "ok" -> {
                                        if(page == 1){
                                            // Clearing only on page 1 makes a refresh replace the
                                            // list while later pages append to it.
                                            macList.clear()
                                        }
                                        val mViewModel = ViewModelProvider(requireActivity()).get(
                                            MyViewModel::class.java)
                                        // "data" is an object keyed by "0", "1", ... rather than
                                        // an array, so items are read by turning each index into a
                                        // key; numeric fields arrive as strings and are converted
                                        // with toInt.
                                        val dataObj = json.getJSONObject("data")
                                        for ( i in 0 until dataObj.length()){
                                            val item = dataObj.getJSONObject(i.toString())
                                            macList.add(PaidKuponData(item.getString("id").toInt(),
                                                item.getString("price").toInt(),
                                                item.getString("userBought").toInt(),
                                                item.getString("leagueName"),
                                                item.getString("teamOne"),
                                                item.getString("date"),
                                                item.getString("flag"),
                                                item.getString("result").toInt())
                                            )
                                        }
                                        setDatas()
                                        // Receives the item count of this page alone: a second
                                        // page with 10 items sets 10, whatever the list already
                                        // held.
                                        mViewModel.totalIds = dataObj.length()
                                    }
                                    "null_data" -> {
                                        // With no items the list and adapter are left as they are;
                                        // the swipe spinner is stopped here because setDatas is
                                        // not called.
                                        fullyLoaded = true
                                        swipeRefresh.isRefreshing = false
                                    }
                                }
                            }
                        }catch (e: JSONException){
                            showErrorMsg()
                            Log.d("testRun", e.toString())
                        }catch (e: IOException){
                            // An IOException here comes from getOrThrow rethrowing a failure that
                            // happened while reading the body.
                            showErrorMsg()
                            Log.d("testRun", e.toString())
                        }
                    }
            }
        })
    }
    /**
     * Shows the list when macList has items and the empty layout otherwise, then stops the loader
     * and the swipe spinner in either case.
     */
    private fun setDatas(){
        if (macList.size > 0) {
            // The adapter is built on the first load; later page loads refresh it in place, so
            // the list keeps its scroll position.
            if (rcview.adapter == null) {
                // The adapter is handed macList itself, so items appended later appear on
                // notifyDataSetChanged; with no activity attached the adapter stays null and
                // nothing is shown.
                adapter = activity?.let { RcAdapterPaidKupon(macList, it, this) }
                rcview.adapter = adapter
            } else {
                adapter?.notifyDataSetChanged()
            }
            rcview.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
        }else{
            rcview.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
        }
        if(loadingLy.visibility == View.VISIBLE){
            loadingLy.visibility = View.GONE
        }
        swipeRefresh.isRefreshing = false
    }
    /**
     * A result of 0 leads to the purchase prompt; any other value opens the dialog built from
     * R.string.gameFinished.
     */
    override fun onClick(id: Int, price: Int, result: Int) {
        if(result == 0){
            askToBuy(id, price)
        }else{
            showResultMsg()
        }
    }

    /**
     * The dialog cannot be dismissed, so the only way out is retry. Retry calls getData(1)
     * directly, which reloads the first page but, unlike refresh, leaves fullyLoaded as it was.
     */
    private fun showErrorMsg(){
        val builder = activity?.let { AlertDialog.Builder(it) }
        builder?.setTitle(getString(R.string.error))
        builder?.setMessage(getString(R.string.errorGet))
            ?.setCancelable(false)
            ?.setPositiveButton(getString(R.string.retry)) { _: DialogInterface?, _: Int ->
                getData(1)
            }
        val alert = builder?.create()
        alert?.show()
    }
    /**
     * A cancelable notice whose OK button does nothing beyond closing it.
     */
    private fun showResultMsg(){
        val builder = activity?.let { AlertDialog.Builder(it) }
        builder?.setTitle(getString(R.string.error))
        builder?.setMessage(getString(R.string.gameFinished))
            ?.setCancelable(true)
            ?.setPositiveButton(getString(R.string.ok)) { _: DialogInterface?, _: Int ->
            }
        val alert = builder?.create()
        alert?.window?.setBackgroundDrawableResource(R.drawable.buttonbg)
        alert?.setIcon(R.drawable.ic_wrong)
        alert?.show()
    }
    /**
     * Asks the user to confirm the purchase; only the positive button calls buy, with the current
     * utoken.
     */
    private fun askToBuy(kuponId: Int, kuponPrice: Int){
        val builder = activity?.let { AlertDialog.Builder(it) }
        builder?.setTitle(getString(R.string.purchase))
        // The price is passed as a format argument to the purchaseDes string.
        builder?.setMessage(getString(R.string.purchaseDes, kuponPrice))
            ?.setCancelable(true)
            ?.setPositiveButton(getString(R.string.confirm)) { _: DialogInterface?, _: Int ->
                buy(kuponId, utoken)
            }
            ?.setNegativeButton(getString(R.string.cancel)) { _: DialogInterface?, _: Int ->
            }
        val alert = builder?.create()
        alert?.window?.setBackgroundDrawableResource(R.drawable.buttonbg)
        alert?.setIcon(R.drawable.xcoin)
        alert?.show()

        // An AlertDialog creates its buttons only once shown, so the colours are applied after
        // show().
        val positiveButton = alert?.getButton(DialogInterface.BUTTON_POSITIVE)

        positiveButton?.setBackgroundColor(ContextCompat.getColor(positiveButton.context, R.color.green))
        positiveButton?.setTextColor(ContextCompat.getColor(positiveButton.context, R.color.white))

        val negativeButton = alert?.getButton(DialogInterface.BUTTON_NEGATIVE)

        negativeButton?.setBackgroundColor(ContextCompat.getColor(negativeButton.context, R.color.red))
        negativeButton?.setTextColor(ContextCompat.getColor(negativeButton.context, R.color.white))
    }

    /**
     * Sends the purchase request and shows the loader while it runs; the server's status decides
     * which Alerter banner appears.
     */
    private fun buy(kuponId: Int, token: String){
        if(loadingLy.visibility != View.VISIBLE){
            loadingLy.visibility = View.VISIBLE
        }

        // For example, coupon 42 gives purchaseServerUrl/<token>/42.
        val url = "$purchaseServerUrl/$token/$kuponId"
        val request = Request.Builder()
            .url(url)
            .build()

        client.newCall(request).enqueue(object: Callback{
            // The retry button reloads page 1, which shows whether the purchase went through.
            override fun onFailure(call: Call, e: IOException) {
                activity?.runOnUiThread {
                    // The list is reloaded from the retry button, showing whether the item was bought.
                    showErrorMsg()
                }
            }
            override fun onResponse(call: Call, response: Response) {
                // Read here, off the main thread; a read failure is rethrown in the try below.
                val read = runCatching { response.body!!.string() }
                activity?.runOnUiThread {
                        try{
                            val json = JSONObject(read.getOrThrow())
                            // The loader is hidden as soon as the reply parses, whatever its
                            // status; a status other than the two handled below shows nothing
                            // further.
                            if(loadingLy.visibility == View.VISIBLE){
                                loadingLy.visibility = View.GONE
                            }

                            if(json.has("status")){
                                when (json.getString("status")) {
                                    "ok" -> {
                                        // The activity is checked again because the fragment may
                                        // have been detached while the request ran.
                                        if(activity != null){
                                            Alerter.create(activity!!)
                                                .setTitle(getString(R.string.jobSuccessful))
                                                .setText(getString(R.string.purchaseSuccessful))
                                                .setIcon(R.drawable.ic_baseline_check_circle_outline)
                                                .setBackgroundColorRes(R.color.success_color)
                                                .show()
                                        }
                                        // Reloads from page 1 so the list reflects the purchase
                                        // just made.
                                        refresh()
                                    }
                                    "insufficient_credit" -> {
                                        // On insufficient credit only the banner is shown and the
                                        // list is not reloaded.
                                        if(activity != null){
                                            Alerter.create(activity!!)
                                                .setTitle(getString(R.string.error))
                                                .setText(getString(R.string.insufficientCredit))
                                                .setIcon(R.drawable.ic_error)
                                                .setBackgroundColorRes(R.color.error_color)
                                                .show()
                                        }
                                    }
                                }
                            }
                        }catch (e: JSONException){
                            showErrorMsg()
                            Log.d("testRun", e.toString())
                        }catch (e: IOException){
                            showErrorMsg()
                            Log.d("testRun", e.toString())
                        }
                    }
            }
        })
    }

    /**
     * Reloads the list from page 1 and re-enables paging.
     */
    private fun refresh() {
        getData(1)
        // getData only enqueues the request and its response is handled later on the UI thread, so
        // this flag is already cleared by the time page 1 is parsed.
        fullyLoaded = false
    }

}
