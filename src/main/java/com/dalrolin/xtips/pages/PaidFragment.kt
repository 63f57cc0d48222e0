/*
 * Shows a paged list of paid items fetched from a server and lets the user buy one of them. When
 * the view is created it fetches a Firebase ID token, then requests page 1. Scrolling to the end
 * of the list requests the next page, while a swipe or a successful purchase reloads from page 1.
 * Each page response is parsed into MacData entries in the shared macList, which setDatas hands to
 * an RCAdapter on the first load and only notifies afterwards. The scroll listener and the network
 * callbacks share pageId, moreLoading and fullyLoaded to decide when another page may be
 * requested.
 */
package com.dalrolin.xtips.pages

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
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
import com.dalrolin.xtips.adapters.RCAdapter
import com.dalrolin.xtips.data.MacData
import java.io.IOException
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class PaidFragment : Fragment(), ItemClickListener {

    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var loadingMore: ProgressBar
    private lateinit var loadingLy: RelativeLayout
    private lateinit var emptyLayout: RelativeLayout
    /**
     * One client serves both the list requests and the purchase requests.
     */
    private val client = OkHttpClient()
    /**
     * List requests are built as this base followed by /token/language/page.
     */
    private var serverUrl = "https://api.service-host.example/getPaidData"
    /**
     * Purchase requests append /token/itemId to this base.
     */
    private var purchaseServerUrl = "https://api.service-host.example/buy"

    /**
     * The language segment of the list URL; onCreateView replaces it with "tr" or "en" based on
     * the device locale.
     */
    private var macLang = "tr"
    /**
     * The ID token placed in every URL; it stays the literal text "null" until a Firebase token
     * arrives.
     */
    private var utoken = "null"
    /**
     * Holds the items of every loaded page; it is cleared only when a page-1 response succeeds.
     */
    private var macList: MutableList<MacData> = ArrayList()
    private var adapter: RecyclerView.Adapter<RCAdapter.ViewHolder>? = null
    private lateinit var rcview: RecyclerView
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * True from a scroll-triggered page request until its response is parsed, which blocks further
     * scroll requests.
     */
    private var moreLoading = false
    /**
     * Set when the server answers "null_data"; it stops scroll paging until refresh clears it.
     */
    private var fullyLoaded = false
    /**
     * The last page requested; starts at 1.
     */
    private var pageId: Int = 1

    /**
     * Position-only clicks go to ItemClickListener's default; the purchase flow uses the
     * three-argument onClick below.
     */
    override fun onClick(i: Int) {
        super.onClick(i)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(R.layout.fragment_paid, container, false)

        swipeRefresh = v.findViewById(R.id.swiperefreshpaid)
        loadingMore = v.findViewById(R.id.loadingMorePaid)
        loadingLy = v.findViewById(R.id.loadingLayout)
        rcview = v.findViewById(R.id.RCviewPaid)
        layoutManager = LinearLayoutManager(activity)
        rcview.layoutManager = layoutManager
        emptyLayout = v.findViewById(R.id.emptyLayout)

        // Any locale other than Turkish falls back to English.
        macLang = if (Locale.getDefault().language == "tr") {
            "tr"
        } else {
            "en"
        }

        val mAuth = FirebaseAuth.getInstance()
        val user = mAuth.currentUser
        // getIdToken(true) forces a token refresh, and page 1 is requested only once it succeeds,
        // so with no signed-in user no load starts here. A null token leaves utoken unchanged, but
        // page 1 is still requested.
        user?.getIdToken(true)?.addOnSuccessListener {
            it.token?.let { t ->
                utoken = t
            }

            getData(1)
        }

        // Load the next page once the list is scrolled to its end
        rcview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolling can trigger paging.
                if (dy > 0) {
                    val visibleItemCount: Int? = layoutManager?.childCount
                    val totalItemCount: Int? = layoutManager?.itemCount
                    val firstVisibleItem: Int? =
                        (rcview.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()

                    // Fires when the visible rows reach the end of the list: for example, 10
                    // visible children starting at position 20 with 30 items gives 20 + 10 >= 30.
                    // The !! operators rely on the layout manager that onCreateView set above.
                    if (!moreLoading && !fullyLoaded && visibleItemCount!! + firstVisibleItem!!
                        >= totalItemCount!!
                    ) {
                        loadingMore.visibility = View.VISIBLE
                        // pageId is advanced before the call, and getData writes the same value
                        // back, so the two agree.
                        pageId++
                        getData(pageId)
                        // getData only enqueues the request, so this flag is set before its
                        // response can be handled on the UI thread.
                        moreLoading = true
                    }
                }
            }
        })


        swipeRefresh.setOnRefreshListener {
            refresh()
        }

        return v
    }

    /**
     * Loads one page asynchronously and applies the result on the UI thread. Page 1 shows the
     * full-screen loader and replaces the list, while later pages append to it.
     */
    private fun getData(page: Int) {
        if (page == 1) {
            if (loadingLy.visibility != View.VISIBLE) {
                loadingLy.visibility = View.VISIBLE
            }
        }
        // Keeps pageId in step when refresh or the retry button calls with page 1, so scrolling
        // resumes at page 2.
        pageId = page

        val url = "$serverUrl/$utoken/$macLang/$page"
        val request: Request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(object : Callback {
            // If the fragment is detached, activity is null and the failure is dropped.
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
                        val json = JSONObject(read.getOrThrow())
                        // The loaders are hidden and moreLoading cleared for any parseable
                        // response, before the status is checked.
                        loadingLy.visibility = View.GONE
                        if (loadingMore.visibility == View.VISIBLE) {
                            loadingMore.visibility = View.GONE
                        }
                        moreLoading = false
                        // A missing status, or a status other than "ok" or "null_data", leaves the
                        // list as it is.
                        if (json.has("status")) {
                            val status = json.getString("status")

                            if (status == "ok") {
                                if (page == 1) {
                                    // The list is cleared only after a successful page-1 response,
                                    // so a failed refresh keeps the old items.
                                    macList.clear()
                                }
                                val viewModel: MyViewModel = ViewModelProvider(requireActivity())[MyViewModel::class.java]
                                val dataObj = json.getJSONObject("data")
                                // data is an object keyed "0", "1" and so on rather than an array,
                                // so each item is read by its index as a string key. The numeric
                                // fields arrive as strings, and toInt throws NumberFormatException
                                // on non-numeric text.
                                for (i in 0 until dataObj.length()) {
                                    val item = dataObj.getJSONObject(i.toString())
                                    macList.add(
                                        MacData(
                                            item.getString("id").toInt(),
                                            item.getString("price").toInt(),
                                            item.getString("userBought").toInt(),
                                            item.getString("leagueName"),
                                            item.getString("teamOne"),
                                            item.getString("teamTwo"),
                                            item.getString("date"),
                                            item.getString("result").toInt(),
                                            item.getString("teamOneScore"),
                                            item.getString("teamTwoScore"),
                                            item.getString("info"),
                                            item.getString("ratio")
                                        )
                                    )
                                }
                                setDatas()
                                // totalIds receives the number of items in this response only, not
                                // the running size of the list.
                                viewModel.totalIds = dataObj.length()
                            } else if (status == "null_data") {
                                // Further scroll requests stop here. setDatas is not called, so
                                // the current list stays on screen.
                                fullyLoaded = true
                                swipeRefresh.isRefreshing = false
                            }
                        }
                    } catch (e: JSONException) {
                        // Both parse errors and body-read failures lead to the retry dialog.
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

    /**
     * Shows either the list or the empty layout depending on macList, then clears the full-screen
     * loader and the refresh spinner.
     */
    private fun setDatas() {
        if (macList.size > 0) {
            if (rcview.adapter == null) {
                // If the fragment is detached, activity is null and the adapter stays null.
                adapter = activity?.let {
                    // The adapter is built on the first load; later loads refresh it in place.
                    RCAdapter(
                        macList,
                        it,
                        this
                    )
                }
                rcview.adapter = adapter
            } else {
                // Rebinds every row, which covers both appended pages and a page-1 replacement.
                adapter?.notifyDataSetChanged()
            }
            rcview.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
        } else {
            rcview.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
        }

        if (loadingLy.visibility == View.VISIBLE) {
            loadingLy.visibility = View.GONE
        }
        // Ends a swipe refresh whether or not the list is empty.
        swipeRefresh.isRefreshing = false
    }

    /**
     * Items with result 0 can be bought; any other result shows the finished message instead.
     */
    override fun onClick(id: Int, price: Int, result: Int) {
        if (result == 0) {
            askToBuy(id, price)
        } else {
            showResultMsg()
        }
    }
    /**
     * A non-cancelable dialog whose only button reloads page 1; nothing is shown when the fragment
     * is detached.
     */
    private fun showErrorMsg() {
        val builder: AlertDialog.Builder? = activity?.let { AlertDialog.Builder(it) }
        builder?.setTitle(getString(R.string.error))
        builder?.setMessage(getString(R.string.errorGet))?.setCancelable(false)
            ?.setPositiveButton(getString(R.string.retry)
            ) { _, _ ->
                getData(1)
            }

        val alert: AlertDialog? = builder?.create()
        alert?.show()
    }

    /**
     * A cancelable notice shown under the error title; its OK button only dismisses it.
     */
    private fun showResultMsg() {
        val builder: AlertDialog.Builder? = activity?.let { AlertDialog.Builder(it) }
        builder?.setTitle(getString(R.string.error))
        builder?.setMessage(getString(R.string.gameFinished))?.setCancelable(true)
            ?.setPositiveButton(getString(R.string.ok)) { _, _ -> }

        val alert: AlertDialog? = builder?.create()
        val alertWindow: Window? = alert?.window
        alertWindow?.setBackgroundDrawableResource(R.drawable.buttonbg)
        alert?.setIcon(R.drawable.ic_wrong)
        alert?.show()
    }

    /**
     * A confirmation dialog showing the price; confirming calls buy with the current token.
     */
    private fun askToBuy(id: Int, price: Int) {
        val builder: AlertDialog.Builder? = activity?.let { AlertDialog.Builder(it) }
        builder?.setTitle(getString(R.string.purchase))
        builder?.setMessage(getString(R.string.purchaseDes, price))
            ?.setCancelable(true)
            ?.setPositiveButton(getString(R.string.confirm)
            ) { _, _ ->
                buy(id, utoken)
            }
            ?.setNegativeButton(getString(R.string.cancel)) { _, _ -> }

        val alert: AlertDialog? = builder?.create()
        val alertWindow: Window? = alert?.window
        alertWindow?.setBackgroundDrawableResource(R.drawable.buttonbg)
        alert?.setIcon(R.drawable.xcoin)
        alert?.show()

        // AlertDialog creates its buttons only once shown, so they are recolored after show().
        val pButton: Button? = alert?.getButton(AlertDialog.BUTTON_POSITIVE)
        pButton?.setBackgroundColor(ContextCompat.getColor(pButton.context, R.color.green))
        pButton?.setTextColor(ContextCompat.getColor(pButton.context, R.color.white))

        val nButton: Button? = alert?.getButton(AlertDialog.BUTTON_NEGATIVE)
        nButton?.setBackgroundColor(ContextCompat.getColor(nButton.context, R.color.red))
        nButton?.setTextColor(ContextCompat.getColor(nButton.context, R.color.white))
    }

    /**
     * Sends a purchase request for one item and reacts to its status with a banner; only an "ok"
     * status reloads the list.
     */
    private fun buy(id: Int, token: String) {
        if (loadingLy.visibility != View.VISIBLE) {
            loadingLy.visibility = View.VISIBLE
        }

        // For item 42 the request goes to purchaseServerUrl/<token>/42.
        val url = "$purchaseServerUrl/$token/$id"
        val request: Request = Request.Builder().url(url).build()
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

                        // The loader is hidden for any parseable response, whatever its status.
                        if (loadingLy.visibility == View.VISIBLE) {
                            loadingLy.visibility = View.GONE
                        }


                        // Any other status only hides the loader, with no message.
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

                                // Reloads from page 1 so the server's current item data replaces
                                // the list.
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
                        // The retry button of this dialog reloads the list rather than repeating
                        // the purchase.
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

    /**
     * fullyLoaded is cleared right after the request is enqueued. The response is handled later on
     * the UI thread, so a "null_data" answer for page 1 still sets it again.
     */
    private fun refresh() {
        getData(1)
        fullyLoaded = false
    }
}
