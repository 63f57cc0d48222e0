/*
 * Shows a paged, pull-to-refresh list of coupon entries loaded from one of four endpoints, chosen
 * by the "vip_id" intent extra. onCreate picks the endpoint and language, and checkUid then gets a
 * Firebase ID token before the first getData(1). Scrolling to the end asks for the next page, and
 * swipe-refresh reloads page 1. getData builds the URL, runs the OkHttp call asynchronously and
 * parses the reply on the UI thread into macList, which setData hands to the adapter. The fields
 * pageId, moreLoading and fullyLoaded are shared by the scroll listener and the response handler,
 * so that no extra page is requested while one is loading or after the server reports no more
 * data.
 */
package com.dalrolin.xtips

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.auth.FirebaseAuth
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

class VipActivity : AppCompatActivity(), ItemClickListener {
    /**
     * One client per screen, so onDestroy can cancel only this screen's calls through its
     * dispatcher.
     */
    private val client = OkHttpClient()
    private lateinit var emptyLayout:RelativeLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private var macList: MutableList<KuponData> = ArrayList()
    private var serverUrl: String = "https://api.tips-provider.example/getOvunData"
    private var macLang: String = "tr"
    /**
     * Replaced by the ID token once one arrives; until then the URL carries this literal text in
     * the token segment.
     */
    private var utoken: String = "null"
    /**
     * Last page requested; getData overwrites it with the page it is asked for, so a refresh
     * resets paging to 1.
     */
    private var pageId:Int = 1
    private var moreLoading:Boolean = false
    private var fullyLoaded:Boolean = false
    private lateinit var loadingMore: ProgressBar
    private var adapter: RecyclerView.Adapter<RCAdapterKupon.ViewHolder>? = null
    private lateinit var loadingLy:RelativeLayout
    private var layoutManager: RecyclerView.LayoutManager? = null
    private lateinit var rcview: RecyclerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip)
        emptyLayout =findViewById(R.id.emptyLayout)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Every locale other than Turkish maps to "en", so the server only ever sees "tr" or "en".
        macLang = if(Locale.getDefault().language!="tr"){
            "en"
        }else{
            "tr"
        }
        // Only ids 0 to 3 start a load. Any other value keeps the default URL and never calls
        // checkUid, so nothing is fetched.
        val vipId = intent.getIntExtra("vip_id", 0)

        when (vipId) {
            0 -> {
                serverUrl = "https://api.tips-provider.example/getOvunData"
                checkUid()
            }
            1 -> {
                serverUrl = "https://api.tips-provider.example/getHtftData"
                checkUid()
            }
            2 -> {
                serverUrl = "https://api.tips-provider.example/getOddsData"
                checkUid()
            }
            3 -> {
                serverUrl = "https://api.tips-provider.example/getPlatData"
                checkUid()
            }
        }

        // checkUid runs above but only starts an async token request; its listener fires after
        // onCreate returns, by which time the views below are assigned.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        loadingLy = findViewById(R.id.loadingLayout)
        swipeRefresh = findViewById(R.id.swiperefresh)
        loadingMore = findViewById(R.id.loadingMore)

        rcview = findViewById(R.id.RCview)
        layoutManager = LinearLayoutManager(this)
        rcview.layoutManager = layoutManager

        rcview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger a page load.
                if(dy > 0) {
                    val visibleItemCount: Int? = layoutManager?.childCount
                    val totalItemCount: Int? = layoutManager?.itemCount
                    val pastVisibleItems: Int? =
                        (rcview.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()
                    if (!moreLoading && !fullyLoaded) {
                        // Fires when the last item is in view, e.g. first visible 15 plus 5
                        // visible is at least a total of 20, which requests page pageId + 1.
                        if (pastVisibleItems!! + visibleItemCount!! >= totalItemCount!!) {
                            loadingMore.visibility = View.VISIBLE
                            pageId += 1
                            getData(pageId)
                            // Set right after enqueueing; the response clears it on the UI thread,
                            // so later scroll events cannot start a second page meanwhile.
                            moreLoading = true
                        }
                    }
                }
            }
        })

        swipeRefresh.setOnRefreshListener {
            getData(1)
            // Clearing fullyLoaded lets scroll paging resume after a refresh, since page 1 may now
            // have successors again.
            fullyLoaded = false
        }

        toolbar.setNavigationOnClickListener {
            finish()
        }

        val link = findViewById<ImageView>(R.id.viptelegram)
        link.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://tips-provider.example/redirect.php?to=fb")
            startActivity(intent)
        }

    }

    private fun checkUid() {
        val user = FirebaseAuth.getInstance().currentUser
        // Passing true forces a fresh token. With no signed-in user there is no task, no listener
        // is attached and nothing is loaded.
        val tokenTask = user?.getIdToken(true)
        tokenTask?.addOnSuccessListener {
            val token = it.token
            if (token != null) {
                utoken = token
            }
            // Loads even when the token is null, in which case the URL keeps the previous utoken
            // value.
            getData(1)
        }
        tokenTask?.addOnFailureListener { showErrorMsg() }

    }

    private fun getData(page:Int) {

        if(page==1){
            if(loadingLy.visibility!=View.VISIBLE) {
                loadingLy.visibility = View.VISIBLE
            }
        }
        pageId = page
        // For example, endpoint/abc/en/3 asks for page 3 in English with token abc.
        val url = "$serverUrl/$utoken/$macLang/$page"
        val request = Request.Builder()
            .url(url)
            .build()

        client.newCall(request).enqueue(object: Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    showErrorMsg()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Read here, off the main thread; a read failure is rethrown in the try below.
                val read = runCatching { response.body!!.string() }
                runOnUiThread {
                    try {
                        val json = JSONObject(read.getOrThrow())
                        // Both spinners are hidden and moreLoading is cleared for every parsed
                        // reply, whatever its status.
                        loadingLy.visibility = View.GONE
                        if(loadingMore.visibility == View.VISIBLE){
                            loadingMore.visibility = View.GONE
                        }
                        moreLoading = false
                        if (json.has("status")) {
                            when (json.getString("status")) {
                                "ok" -> {
                                    if (page == 1) {
                                        // A page-1 reply replaces the list; later pages append to
                                        // it.
                                        macList.clear()
                                    }
                                    // "data" is an object keyed "0", "1", …, read in index order;
                                    // a missing key throws JSONException and shows the error
                                    // dialog.
                                    val data = json.getJSONObject("data")
                                    for (x in 0 until data.length()) {
                                        val item = data.getJSONObject(x.toString())
                                        macList.add(
                                            KuponData(
                                                item.getString("id").toInt(),
                                                item.getString("price").toInt(),
                                                item.getString("userBought").toInt(),
                                                item.getString("leagueName"),
                                                item.getString("flag"),
                                                item.getString("result").toInt()
                                            )
                                        )
                                    }
                                    setData()
                                }
                                "null_data" -> {
                                    // The list is kept, but the scroll listener stops asking for
                                    // more pages until a refresh.
                                    fullyLoaded = true
                                    swipeRefresh.isRefreshing = false
                                }
                                "not_vip" -> {
                                    // Access denied: the dialog's only button closes the screen.
                                    vipErrorMsg()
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

    private fun setData(){
        // An "ok" page 1 with no items empties macList, so the empty layout is shown instead of
        // the list.
        if (macList.size > 0) {
            // The adapter is built on the first load; later loads refresh it in place, so the
            // list keeps its scroll position.
            if (rcview.adapter == null) {
                adapter = RCAdapterKupon(macList, this, this)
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
        // Ends the refresh spinner on both the filled and the empty path.
        swipeRefresh.isRefreshing = false
    }

    private fun showErrorMsg() {
        // A screen already left shows no dialog.
        if (isFinishing) return
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.error))
        // Not cancelable, so the user must press retry, which reloads from page 1.
        builder.setMessage(getString(R.string.errorGet)).setCancelable(
            false)
            .setPositiveButton(getString(R.string.retry)
            ) { _, _ -> getData(1)}
        val alert = builder.create()
        alert.show()
    }


    private fun vipErrorMsg() {
        if (isFinishing) return
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.vipSection))
        builder.setMessage(getString(R.string.vipSectionDes)).setCancelable(
            false)
            .setNegativeButton(getString(R.string.cancel)
            ) { _, _ -> finish()}
        val alert = builder.create()
        alert.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Requests still running are cancelled with the screen.
        client.dispatcher.cancelAll()
    }

    /**
     * ItemClickListener callback; with an empty body, taps on list items do nothing on this
     * screen.
     */
    override fun onClick(
        id: Int,
        price: Int,
        result: Int,
    ) {
         /* NOT USED */
    }


}
