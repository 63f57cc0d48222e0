/*
 * Shows a paged list of coupon entries that a server returns, in a RecyclerView with
 * pull-to-refresh and load-on-scroll. Once the signed-in user's Firebase ID token is fetched, page
 * 1 is requested. getData builds the request URL from that token, the language code and the page
 * number, then calls OkHttp asynchronously. The JSON reply is parsed on the UI thread into the
 * shared macList, and setData attaches or refreshes the adapter. The pageId, moreLoading and
 * fullyLoaded flags, shared between the scroll listener and the response handler, decide when the
 * next page is requested.
 */
package com.dalrolin.xtips.pages

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.auth.FirebaseAuth
import com.dalrolin.xtips.ItemClickListener
import com.dalrolin.xtips.R
import com.dalrolin.xtips.adapters.RCAdapterKupon
import com.dalrolin.xtips.data.KuponData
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
 * Also acts as the adapter's click listener, so taps on a row reach onClick here.
 */
class WonFragment : Fragment(), ItemClickListener {
    private val client = OkHttpClient()
    /**
     * Base of the request path. The token, language and page are appended as path segments, for
     * example ".../getWonData/<token>/en/3".
     */
    private var serverUrl = "https://api.sample-host.example/getWonData"
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var loadingLy: RelativeLayout
    private lateinit var loadingMore: ProgressBar

    private val macList: MutableList<KuponData> = ArrayList()
    private var macLang: String = "tr"
    /**
     * Stays at this placeholder if no token is obtained, and is then sent as-is in the URL path.
     */
    private var utoken: String = "null"
    /**
     * The last page requested. The scroll listener increments it, and getData overwrites it with
     * the page it is asked for.
     */
    private var pageId: Int = 1

    private var layoutManager : RecyclerView.LayoutManager? = null
    private var adapter : RecyclerView.Adapter<RCAdapterKupon.ViewHolder>? = null
    private lateinit var rcview: RecyclerView

    /**
     * True while a next-page request is pending. It is cleared only when a response is handled,
     * which blocks overlapping page loads.
     */
    private var moreLoading = false
    /**
     * Set when the server answers "null_data". It stops further scroll loads until a
     * pull-to-refresh resets it.
     */
    private var fullyLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_won, container, false)
        swipeRefresh = view.findViewById(R.id.swiperefresh)
        loadingMore = view.findViewById(R.id.loadingMore)
        loadingLy = view.findViewById(R.id.loadingLayout)
        rcview = view.findViewById( R.id.RCviewKupon)
        layoutManager = LinearLayoutManager(activity)
        rcview.layoutManager = layoutManager
        // Any device language other than Turkish falls back to "en".
        macLang = (if(Locale.getDefault().language == "tr")"tr" else "en")
        // Load the next page once the list is scrolled to its end
        rcview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    val visibleItemCount: Int? = layoutManager?.childCount
                    val totalItemCount: Int? = layoutManager?.itemCount
                    val firstVisibleItemPosition: Int? = (rcview.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()
                    if (!moreLoading && !fullyLoaded) {
                        // Fires when the last item is in view. For example, with 10 items, the
                        // first visible at position 6 and 4 on screen, 6+4 >= 10, so page 2 is
                        // requested.
                        if ((visibleItemCount!! + firstVisibleItemPosition!!) >= totalItemCount!!) {
                            loadingMore.visibility = View.VISIBLE
                            pageId += 1
                            getData(pageId)
                            moreLoading = true
                        }
                    }
                }
            }
        })


        // A refresh reloads from page 1, which clears the list in the response handler, and lets
        // scroll loading resume.
        swipeRefresh.setOnRefreshListener {
            getData(1)
            fullyLoaded = false
        }

        val firebaseUser = FirebaseAuth.getInstance().currentUser
        if(firebaseUser != null) {
            // Forces a fresh token. Page 1 is loaded only inside this callback, so no request is
            // made when no user is signed in.
            firebaseUser.getIdToken(true)?.addOnSuccessListener { result ->
                val firebaseIdToken = result.token
                if (firebaseIdToken != null) {
                    utoken = firebaseIdToken
                }
                getData(1)
            }
        }


        return view
    }

    private fun getData(page: Int){
        // The full-screen loading layout is shown only for first-page loads. Later pages use the
        // small loadingMore bar instead.
        if(page == 1){
            if (loadingLy.visibility != View.VISIBLE){
                loadingLy.visibility = View.VISIBLE
            }
        }
        pageId = page
        val requestUrl  = "${serverUrl}/${utoken}/${macLang}/${page}"
        val request: Request = Request.Builder().url(requestUrl).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity?.runOnUiThread {
                    showErrorMsg()
                }
            }
            // Every UI change below goes through runOnUiThread and is skipped when the fragment
            // has no activity.
            override fun onResponse(call: Call, response: Response) {
                // Read here, off the main thread; a read failure is rethrown in the try below.
                val read = runCatching { response.body!!.string() }
                activity?.runOnUiThread {
                    try {
                        val json = JSONObject(read.getOrThrow())
                        loadingLy.visibility = View.GONE
                        if (loadingMore.visibility == View.VISIBLE){
                            loadingMore.visibility = View.GONE
                        }
                        moreLoading = false
                        // A reply with no "status" key, or an unrecognised status, only hides the
                        // loading views.
                        if (json.has("status")) {
                            val status = json.getString("status")
                            if (status == "ok") {
                                if (page == 1){
                                    // Page 1 replaces the list and later pages append to it. This
                                    // keeps a refresh from duplicating rows.
                                    macList.clear()
                                }
                                val dataObj = json.getJSONObject("data")

                                // "data" is an object keyed "0", "1", ... and not an array, so
                                // items are fetched by their index as a string key, in order.
                                // Numeric fields arrive as strings and are converted with toInt.
                                for (i in 0 until dataObj.length()) {
                                    val item = dataObj.getJSONObject(i.toString())
                                    macList.add(KuponData(
                                        item.getString("id").toInt(),
                                        item.getString("price").toInt(),
                                        item.getString("userBought").toInt(),
                                        item.getString("leagueName"),
                                        item.getString("flag"),
                                        item.getString("result").toInt(),
                                    ))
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
        // With an empty list, only the loading indicators are cleared and the RecyclerView keeps
        // its previous visibility.
        if (macList.size > 0){
            // The adapter is built over the shared macList on the first page and refreshed in
            // place on later ones. Nothing is shown while the fragment is detached.
            if (rcview.adapter == null) {
                adapter = if (activity != null) RCAdapterKupon(macList, activity as Activity, this) else null
                rcview.adapter = adapter
            } else {
                adapter?.notifyDataSetChanged()
            }
            rcview.visibility = View.VISIBLE
        }
        if (loadingLy.visibility == View.VISIBLE){
            loadingLy.visibility = View.GONE
        }
        swipeRefresh.isRefreshing = false
    }

    /**
     * The row's id, price and result are ignored, and each tap shows the same dismissible dialog.
     */
    override fun onClick(id: Int, price: Int, result: Int) {
        showResultMsg()
    }

    private fun showResultMsg(){
        val builder = if(activity != null) AlertDialog.Builder(activity as Context) else null
        builder?.setTitle(getString(R.string.error))
        builder?.setMessage(getString(R.string.gameFinished))?.setCancelable(true)
            ?.setPositiveButton(getString(R.string.ok)) {_,_ ->
            }
        val dialog = builder?.create()
        dialog?.show()
    }

    /**
     * The dialog cannot be cancelled. Its only button, retry, reloads from page 1, whichever page
     * failed.
     */
    private fun showErrorMsg(){
        val builder = if(activity != null) AlertDialog.Builder(activity as Context) else null
        builder?.setTitle(getString(R.string.error))
        builder?.setMessage(getString(R.string.errorGet))?.setCancelable(false)
            ?.setPositiveButton(getString(R.string.retry)) {_,_ ->
                getData(1)
            }
        val dialog = builder?.create()
        dialog?.show()
    }
}
