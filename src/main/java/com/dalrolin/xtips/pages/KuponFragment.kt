/*
 * Shows a paged list of paid match tips fetched from a server, and lets the user buy single items.
 * Each request URL carries a Firebase ID token and the device language. The first page loads once
 * the token arrives, further pages load as the list is scrolled to its end, and pull-to-refresh or
 * a successful purchase reloads from page one. OkHttp callbacks read the response body off the
 * main thread, then parse it on the UI thread, where macList, the paging flags and the views are
 * changed. getData fills macList and setData binds it to the RecyclerView. The adapter reports
 * taps back through onClick, which leads to askToBuy and buy.
 */
package com.dalrolin.xtips.pages

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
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
import com.dalrolin.xtips.adapters.RCAdapter
import com.dalrolin.xtips.data.MacData
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.Locale

/**
 * Acts as the adapter's ItemClickListener, so row taps arrive in onClick with the item's id, price
 * and result.
 */
class KuponFragment : Fragment(), ItemClickListener {

    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var rcview: RecyclerView
    private lateinit var loadingLy: RelativeLayout
    private lateinit var loadingMore: ProgressBar

    private val client = OkHttpClient()
    /**
     * Base path for list requests; getData appends the token, the language and the page number.
     */
    private var serverUrl = "https://api.service.example/getPaidData"
    /**
     * Base path for purchases; buy appends the token and the item id.
     */
    private var purchaseServerUrl = "https://api.service.example/buy"
    private var macLang = "tr"
    /**
     * Stays the literal text null until an ID token arrives, and is sent as that text in the URL
     * path.
     */
    private var utoken = "null"
    /**
     * Filled in place by getData: page 1 clears it, later pages append to it, and setData hands
     * this same list to the adapter.
     */
    private val macList = mutableListOf<MacData>()

    /**
     * Last page requested; getData overwrites it with its page argument, so refresh puts it back
     * to 1.
     */
    private var pageId = 1
    /**
     * Set when the server answers null_data, which stops scroll paging until refresh clears it.
     */
    private var fullyLoaded = false
    /**
     * Keeps a second page load from starting while one is pending; cleared once a response body
     * parses.
     */
    private var moreLoading = false

    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: RecyclerView.Adapter<RCAdapter.ViewHolder>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_kupon, container, false)

        swipeRefresh = view.findViewById(R.id.swiperefresh)
        loadingMore = view.findViewById(R.id.loadingMore)
        loadingLy = view.findViewById(R.id.loadingLayout)

        rcview = view.findViewById(R.id.RCviewKupon)
        layoutManager = LinearLayoutManager(activity)
        rcview.layoutManager = layoutManager

        val lang = Locale.getDefault().language
        // Any language other than Turkish is requested as English, so de gives en.
        macLang = if (lang != "tr") "en" else "tr"

        val currentUser = FirebaseAuth.getInstance().currentUser
        // getIdToken(true) forces a fresh token. The first page is requested only in this success
        // listener, so no initial load starts here when no user is signed in or the token call
        // fails.
        currentUser?.getIdToken(true)?.addOnSuccessListener { result ->
            val idToken = result.token
            if (idToken != null) {
                utoken = idToken
            }
            // Runs even if the token came back null, using whatever utoken already holds.
            getData(1)
        }

        rcview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can reach the end of the list.
                if (dy > 0) {
                    val visibleItemCount = layoutManager?.childCount
                    val totalItemCount = layoutManager?.itemCount
                    val pastVisibleItems =
                        (rcview.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()

                    // Load the next page once the end of the list is reached
                    if (!moreLoading && !fullyLoaded) {
                        // Example: 5 rows on screen, the first visible at position 15 and 20 items
                        // in all gives 5 + 15 >= 20, so the next page is requested.
                        if (visibleItemCount!! + pastVisibleItems!! >= totalItemCount!!) {
                            loadingMore.visibility = View.VISIBLE
                            pageId++
                            getData(pageId)
                            // enqueue returns at once and the reply is handled later on the UI
                            // thread, so this flag is set before the response can clear it.
                            moreLoading = true
                        }
                    }
                }
            }
        })

        swipeRefresh.setOnRefreshListener {
            refresh()
        }

        return view
    }

    private fun getData(page: Int) {
        // Only a first-page load covers the screen with the loading layout; later pages show the
        // small loadingMore spinner instead.
        if (page == 1) {
            if (loadingLy.visibility != View.VISIBLE) {
                loadingLy.visibility = View.VISIBLE
            }
        }

        pageId = page
        // For example, page 3 in English becomes the base path followed by /token/en/3.
        val dataServerUrl = "$serverUrl/${utoken}/${macLang}/${page}"
        val request = Request.Builder().url(dataServerUrl).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // If the activity is gone when the callback fires, nothing is shown.
                activity?.runOnUiThread {
                    showErrorMsg()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Read here, off the main thread; a read failure is rethrown in the try below.
                val read = runCatching { response.body!!.string() }
                // List and view changes run on the UI thread, where the scroll and refresh
                // handlers also touch macList and the paging flags.
                activity?.runOnUiThread {
                    try {
                        val json = JSONObject(read.getOrThrow())
                        loadingLy.visibility = View.GONE
                        if (loadingMore.visibility == View.VISIBLE) {
                            loadingMore.visibility = View.GONE
                        }
                        // Reset before the status is checked, so any parsed reply, even one with
                        // an unknown status, lets scroll paging start again.
                        moreLoading = false
                        if (json.has("status")) {
                            val status = json.getString("status")
                            if (status == "ok") {
                                if (page == 1) {
                                    // Clearing only for page 1 makes a refresh replace the list,
                                    // while scrolling appends to it.
                                    macList.clear()
                                }
                                val dataObj = json.getJSONObject("data")
                                val model = ViewModelProvider(requireActivity()).get(
                                    MyViewModel::class.java
                                )
                                // data is an object keyed by the index strings 0, 1, 2 and so on,
                                // not an array. Its numeric fields arrive as strings and are
                                // converted with toInt.
                                for (i in 0 until dataObj.length()) {
                                    val item = dataObj.getJSONObject("$i")
                                    macList.add(
                                        MacData(
                                            id = item.getString("id").toInt(),
                                            price = item.getString("price").toInt(),
                                            userBought = item.getString("userBought").toInt(),
                                            leagueName = item.getString("leagueName"),
                                            teamOne = item.getString("teamOne"),
                                            teamTwo = item.getString("teamTwo"),
                                            date = item.getString("date"),
                                            result = item.getString("result").toInt(),
                                            teamOneScore = item.getString("teamOneScore"),
                                            teamTwoScore = item.getString("teamTwoScore"),
                                            info = item.getString("info"),
                                            ratio = item.getString("ratio")
                                        )
                                    )
                                }
                                setData()
                                // Holds this page's count only, so it is 10 after page 2 loads 10
                                // items even when macList holds 20.
                                model.totalIds = dataObj.length()
                            } else if (status == "null_data") {
                                // This status and setData are the only paths here that stop the
                                // refresh spinner; any other status only hides the loading views.
                                fullyLoaded = true
                                swipeRefresh.isRefreshing = false
                            }
                        }
                    } catch (e: JSONException) {
                        showErrorMsg()
                        Log.d("testRun", e.toString())
                    } catch (e: IOException) {
                        // Reached when reading the body failed, because getOrThrow rethrows that
                        // IOException here.
                        showErrorMsg()
                        Log.d("testRun", e.toString())
                    }
                }
            }
        })
    }

    private fun setData() {
        // With an empty list no adapter is created, but the loading views and the refresh spinner
        // are still cleared.
        if (macList.size > 0) {
            // The adapter is created on the first non-empty load. Later loads reuse it and redraw
            // every row with notifyDataSetChanged.
            if (rcview.adapter == null) {
                adapter = activity?.let { RCAdapter(macList, it, this) }
                rcview.adapter = adapter
            } else {
                adapter?.notifyDataSetChanged()
            }
        }
        if (loadingLy.visibility == View.VISIBLE) {
            loadingLy.visibility = View.GONE
        }
        swipeRefresh.isRefreshing = false
    }

    override fun onClick(id: Int, price: Int, result: Int) {
        // A result of 0 offers a purchase; any other value shows the gameFinished message instead.
        if (result == 0) {
            askToBuy(id, price)
        } else {
            showResultMsg()
        }
    }

    private fun showErrorMsg() {
        val builder: AlertDialog.Builder? = activity?.let {
            AlertDialog.Builder(it)
        }
        builder?.setTitle(getString(R.string.error))
        // The dialog can't be dismissed, so the retry button is the only way to close it, and
        // retry reloads from page 1.
        builder?.setMessage(getString(R.string.errorGet))?.setCancelable(false)
            ?.setPositiveButton(getString(R.string.retry)) { dialog, id ->
                getData(1)
            }
        val alert = builder?.create()
        alert?.show()
    }

    private fun showResultMsg() {
        val builder: AlertDialog.Builder? = activity?.let { AlertDialog.Builder(it) }
        builder?.setTitle(getString(R.string.error))
        builder?.setMessage(getString(R.string.gameFinished))?.setCancelable(true)
            ?.setPositiveButton(getString(R.string.ok)) { dialog, id ->
            }
        val alert = builder?.create()
        alert?.show()
    }

    private fun askToBuy(id: Int, price: Int) {
        val builder: AlertDialog.Builder? = activity?.let { AlertDialog.Builder(it) }
        builder?.setTitle(getString(R.string.purchase))
        builder?.setMessage(getString(R.string.purchaseDes, price))?.setCancelable(true)
            ?.setPositiveButton(getString(R.string.confirm)) { dialog, which ->
                buy(id, utoken)
            }
            ?.setNegativeButton(getString(R.string.cancel)) { dialog, which ->
            }
        val alert = builder?.create()
        alert?.show()
    }

    private fun buy(id: Int, token: String) {
        if (loadingLy.visibility != View.VISIBLE) {
            loadingLy.visibility = View.VISIBLE
        }
        // For example, item 42 becomes the purchase base path followed by /token/42.
        val dataServerUrl = "$purchaseServerUrl/${token}/${id}"
        val request = Request.Builder().url(dataServerUrl).build()
        client.newCall(request).enqueue(object : Callback {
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
                    try {
                        val json = JSONObject(read.getOrThrow())
                        // The loading layout is hidden whatever the status, once the body parses
                        // as JSON.
                        if (loadingLy.visibility == View.VISIBLE) {
                            loadingLy.visibility = View.GONE
                        }
                        if (json.has("status")) {
                            val status = json.getString("status")
                            if (status == "ok") {
                                activity?.let {
                                    Alerter.create(it)
                                        .setTitle(getString(R.string.jobSuccessful))
                                        .setText(getString(R.string.purchaseSuccessful))
                                        .setIcon(R.drawable.ic_baseline_check_circle_outline)
                                        .setBackgroundColorRes(R.color.success_color)
                                        .show()
                                }
                                // Reloads from page 1 so that the bought item's new state is
                                // shown.
                                refresh()
                            } else if (status == "insufficient_credit") {
                                activity?.let {
                                    Alerter.create(it)
                                        .setTitle(getString(R.string.error))
                                        .setText(getString(R.string.insufficientCredit))
                                        .setIcon(R.drawable.ic_error)
                                        .setBackgroundColorRes(R.color.error_color)
                                        .show()
                                }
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

    private fun refresh() {
        getData(1)
        // Cleared after the call, but the response is handled later on the UI thread, so paging is
        // enabled again before the new first page is parsed.
        fullyLoaded = false
    }
}
