/*
 * Shows a paged list of free items fetched as JSON over HTTP, with pull-to-refresh and loading of
 * further pages on scroll. onCreateView binds the views, installs the scroll and refresh listeners
 * and asks for page 1. getFreeData enqueues an OkHttp call, reads the body on a background thread,
 * then parses the "data" entries into macList on the UI thread and calls setData, which builds or
 * refreshes the adapter. The scroll listener and the response handler share pageId, moreLoading
 * and fullyLoaded. On failure a dialog offers a retry from page 1.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalrolin.xtips.ItemClickListener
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

class FreeFragment : Fragment(), ItemClickListener {

    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var loadingMore: ProgressBar
    private lateinit var loadingLy: RelativeLayout
    private lateinit var rcview: RecyclerView
    private lateinit var emptyLayout: RelativeLayout

    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: RecyclerView.Adapter<RCAdapter.ViewHolder>? = null

    private val client = OkHttpClient()
    private var serverUrl = "https://api.sample-host.example/getFreeData"
    private var macLang = "tr"
    /**
     * Set when scrolling triggers a page request and cleared once a response is parsed, so one
     * scroll burst starts only one request.
     */
    private var moreLoading = false
    /**
     * Holds every loaded page in order; it is cleared only when page 1 comes back with status
     * "ok".
     */
    private val macList: MutableList<MacData> = mutableListOf()
    private var pageId = 1
    /**
     * Set when the server answers "null_data"; it stops scroll paging until a swipe refresh resets
     * it.
     */
    private var fullyLoaded = false


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_free, container, false)

        swipeRefresh = view.findViewById(R.id.swiperefresh)
        loadingMore = view.findViewById(R.id.loadingMore)
        loadingLy = view.findViewById(R.id.loadingLayout)
        rcview = view.findViewById(R.id.RCview)
        layoutManager = LinearLayoutManager(activity)
        rcview.layoutManager = layoutManager
        emptyLayout = view.findViewById(R.id.emptyLayout)

        // Any default language other than Turkish falls back to "en"; the value becomes a path
        // segment of the request URL.
        macLang = if (Locale.getDefault().language != "tr") "en" else "tr"

        // Load the next page once the list is scrolled down to its end
        rcview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    val visibleItemCount = layoutManager?.childCount
                    val totalItemCount = layoutManager?.itemCount
                    val pastVisibleItems = (rcview.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()

                    if (!moreLoading && !fullyLoaded) {
                        // Example: 5 visible rows, first visible position 15 and 20 items in total
                        // gives 5 + 15 >= 20, so the next page is requested.
                        if (visibleItemCount!! + pastVisibleItems!! >= totalItemCount!!) {
                            loadingMore.visibility = View.VISIBLE
                            pageId++
                            getFreeData(pageId)
                            // The response handler is posted to the UI thread and runs after this
                            // listener returns, so setting the flag after enqueueing still blocks
                            // repeat triggers.
                            moreLoading = true
                        }
                    }
                }
            }
        })

        // A refresh restarts from page 1 and clears fullyLoaded so that paging can resume.
        swipeRefresh.setOnRefreshListener {
            getFreeData(1)
            fullyLoaded = false
        }

        getFreeData(1)

        return view
    }


    override fun onClick(id: Int, price: Int, result: Int) {

    }


    private fun getFreeData(page: Int) {

        // The full-screen loader is shown only for the first page; later pages show loadingMore
        // from the scroll listener.
        if (page == 1) {
            if (loadingLy.visibility != View.VISIBLE) {
                loadingLy.visibility = View.VISIBLE
            }
        }
        pageId = page

        // Example: page 3 in English gives ".../getFreeData/en/3".
        val url = "$serverUrl/$macLang/$page"

        val request: Request = Request.Builder()
                .url(url)
                .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity?.runOnUiThread({
                    showErrorMsg()
                })
            }

            override fun onResponse(call: Call, response: Response) {
                // Read here, off the main thread; a read failure is rethrown in the try below.
                val read = runCatching { response.body!!.string() }
                activity?.runOnUiThread({
                    try {
                        // Rethrows an IOException from the body read so the catch below handles it
                        // like a parse error.
                        val result = read.getOrThrow()

                        val status: String
                        val jsonObject = JSONObject(result)

                        loadingLy.visibility = View.GONE

                        if (loadingMore.visibility == View.VISIBLE) {
                            loadingMore.visibility = View.GONE
                        }
                        moreLoading = false

                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status")

                            if (status == "ok") {

                                // Page 1 replaces the list; later pages append to it.
                                if (page == 1) {
                                    macList.clear()
                                }

                                val macsObj = jsonObject.getJSONObject("data")

                                // "data" is a JSON object, not an array, whose keys are the
                                // indices as strings ("0", "1", ...), so each entry is looked up
                                // by its index.
                                for (h in 0 until macsObj.length()) {

                                    val macObj = macsObj.getJSONObject(h.toString())

                                    // The numeric fields arrive as strings and are converted with
                                    // toInt.
                                    macList.add(MacData(macObj.getString("id").toInt(),
                                            macObj.getString("price").toInt(),
                                            macObj.getString("userBought").toInt(),
                                            macObj.getString("leagueName"), macObj.getString("teamOne"),
                                            macObj.getString("teamTwo"), macObj.getString("date"),
                                            macObj.getString("result").toInt(),
                                            macObj.getString("teamOneScore"),
                                            macObj.getString("teamTwoScore"),
                                            macObj.getString("info"), macObj.getString("ratio")))
                                }

                                // Shows the whole accumulated list, refreshing the adapter on
                                // later pages.
                                setData()

                            } else if (status == "null_data") {

                                // "null_data" means no more items: the spinner stops and the list
                                // shown so far stays unchanged, since setData is not called.
                                swipeRefresh.isRefreshing = false
                                fullyLoaded = true

                            }
                        }
                    } catch (e: JSONException) {
                        showErrorMsg()
                        Log.d("testRun", e.toString())
                    } catch (e: IOException) {
                        showErrorMsg()
                        Log.d("testRun", e.toString())
                    }
                })
            }
        })
    }


    /**
     * The adapter is built on the first call and refreshed on later ones. An empty list shows the
     * empty layout instead of the list.
     */
    private fun setData() {

        if (macList.size > 0) {
            // Whether the RecyclerView already has an adapter decides between the first build and
            // a refresh.
            if (rcview.adapter == null) {
                // When the fragment is detached, activity is null and no adapter is set.
                adapter = activity?.let { RCAdapter(macList, it, this) }
                rcview.adapter = adapter
            } else {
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

        // Stops the pull-to-refresh spinner for both the filled and the empty case.
        swipeRefresh.isRefreshing = false
    }


    /**
     * Builds a dialog that cannot be cancelled and whose only button reloads from page 1; nothing
     * is shown while the fragment has no activity.
     */
    private fun showErrorMsg() {

        val builder: AlertDialog.Builder?

        builder = activity?.let { AlertDialog.Builder(it) }
        builder?.setTitle(getString(R.string.error))

        builder?.setMessage(getString(R.string.errorGet))?.setCancelable(false)
                ?.setPositiveButton(getString(R.string.retry)) { _, _ ->

                    getFreeData(1)
                }

        builder?.create()?.show()
    }
}
