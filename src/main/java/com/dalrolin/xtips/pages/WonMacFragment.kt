/*
 * Shows a paged list of match records fetched over HTTP, loading more as the user scrolls down and
 * starting over on a swipe refresh. onCreateView wires the views and listeners, then asks
 * FirebaseAuth for an ID token and requests page 1. getData builds the page URL and enqueues an
 * OkHttp call, and the JSON reply is parsed on the UI thread into macList. setData then attaches
 * or refreshes the RCAdapter. pageId, moreLoading and fullyLoaded are shared between the scroll
 * listener and the response handler to pace paging.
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
import com.google.firebase.auth.FirebaseAuth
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

class WonMacFragment : Fragment(), ItemClickListener {
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var loadingMore:ProgressBar
    private lateinit var loadingLy: RelativeLayout
    private lateinit var rcview: RecyclerView
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: RecyclerView.Adapter<RCAdapter.ViewHolder>? = null
    private val client = OkHttpClient()
    /**
     * Requests append token, language and page to this base as path segments.
     */
    private var serverUrl:String = "https://api.matchserver.example/getWonsData"
    private var macList = mutableListOf<MacData>()
    private var macLang = "tr"
    /**
     * Holds the literal text "null" until the token listener replaces it, so a request sent before
     * then carries that text in its path.
     */
    private var utoken="null"
    /**
     * Set to 1 by every getData(1) call and raised by one for each page the scroll listener
     * requests.
     */
    private var pageId=1
    /**
     * Set when the server answers "null_data"; it stops scroll paging until a swipe refresh clears
     * it.
     */
    private var fullyLoaded=false
    /**
     * Blocks a second page request while one is pending; it is cleared once a response is parsed.
     */
    private var moreLoading=false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val wonView:View= inflater.inflate(R.layout.fragment_wonmac, container, false)
        swipeRefresh=wonView.findViewById(R.id.swiperefresh)
        loadingMore=wonView.findViewById(R.id.loadingMore)
        loadingLy=wonView.findViewById(R.id.loadingLayout)
        rcview = wonView.findViewById(R.id.RCview)
        layoutManager = LinearLayoutManager(activity)
        rcview.layoutManager = layoutManager
        // Any default language other than Turkish falls back to "en".
        macLang = if("tr" == Locale.getDefault().language){
            "tr"
        }else{
            "en"
        }

        rcview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolling can trigger a page load.
                if (dy > 0) {
                    val visibleItemCount: Int? = layoutManager?.childCount
                    val totalItemCount: Int? = layoutManager?.itemCount
                    val pastVisibleItems: Int? = (rcview.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()
                    if (!moreLoading && !fullyLoaded) {
                        // Triggers when the last item is on screen. For example, 5 visible
                        // children with the first visible at position 15 and 20 items gives 5 + 15
                        // >= 20, so page pageId + 1 is requested.
                        if (visibleItemCount!! + pastVisibleItems!! >= totalItemCount!!) {
                            loadingMore.visibility=View.VISIBLE
                            pageId+=1
                            getData(pageId)
                            moreLoading=true
                        }
                    }
                }
            }
        })

        // Reloading page 1 clears macList on success, and resetting fullyLoaded lets scroll paging
        // run again.
        swipeRefresh.setOnRefreshListener{
            getData(1)
            fullyLoaded=false
        }
        val authInstance=FirebaseAuth.getInstance()
        // getIdToken(true) asks for a refreshed token. With no signed-in user the chain is
        // skipped, so no first load happens here.
        authInstance.currentUser?.getIdToken(true)?.addOnSuccessListener{ result ->
            result.token?.also {
                utoken=it
            }
            // Runs even when the token is null, in which case the previous utoken value is kept.
            getData(1)
        }
        return wonView
    }
    private fun getData(pageNumber:Int){
        if(pageNumber==1){
            if(loadingLy.visibility!= View.VISIBLE){
                loadingLy.visibility=View.VISIBLE
            }
        }
        pageId=pageNumber
        // For page 3 with English this gives serverUrl/<token>/en/3.
        val fullURL="$serverUrl/$utoken/$macLang/$pageNumber"
        val request = Request.Builder().url(fullURL).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A network failure shows the retry dialog. If the fragment has no activity,
                // nothing is shown.
                activity?.runOnUiThread {
                    showErrorMsg()
                }
            }
            override fun onResponse(call: Call, response: Response) {
                // Read here, off the main thread; a read failure is rethrown in the try below.
                val read = runCatching { response.body!!.string() }
                activity?.runOnUiThread{
                    try {
                        val json = JSONObject(read.getOrThrow())
                        loadingLy.visibility = View.GONE
                        if(loadingMore.visibility==View.VISIBLE){
                            loadingMore.visibility=View.GONE
                        }
                        // Cleared for every parsed reply, whatever its status, so paging can
                        // resume.
                        moreLoading=false
                        if (json.has("status")) {
                            if (json.getString("status") == "ok") {
                                // Page 1 replaces the list, and later pages are appended to it.
                                if(pageNumber==1){
                                    macList.clear()
                                }
                                val dataObj = json.getJSONObject("data")
                                // "data" is an object keyed "0", "1", ..., not an array, so
                                // entries are fetched by their stringified index up to the key
                                // count.
                                for (i in 0 until dataObj.length()) {
                                    val item = dataObj.getJSONObject(i.toString())
                                    // Numeric fields arrive as JSON strings and are converted with
                                    // toInt.
                                    val macId = item.getString("id").toInt()
                                    val macPrice = item.getString("price").toInt()
                                    val userBought = item.getString("userBought").toInt()
                                    val leagueName = item.getString("leagueName")
                                    val teamOne = item.getString("teamOne")
                                    val teamTwo = item.getString("teamTwo")
                                    val macTime = item.getString("date")
                                    val result = item.getString("result").toInt()
                                    val teamOneScore = item.getString("teamOneScore")
                                    val teamTwoScore = item.getString("teamTwoScore")
                                    val macInfo = item.getString("info")
                                    val macRatio = item.getString("ratio")
                                    macList.add(MacData(macId, macPrice, userBought,
                                        leagueName, teamOne, teamTwo,
                                        macTime,result,teamOneScore,
                                        teamTwoScore,macInfo,macRatio))
                                }
                                setData()
                            }else if(json.getString("status") == "null_data"){
                                swipeRefresh.isRefreshing=false
                                fullyLoaded=true
                            }
                        }
                    } catch (ex: JSONException) {
                        // Malformed JSON, and a body read failure rethrown by getOrThrow, both end
                        // here with the retry dialog.
                        showErrorMsg()
                        Log.d("testRun",ex.toString())
                    }catch (ex:IOException){
                        showErrorMsg()
                        Log.d("testRun",ex.toString())
                    }
                }
            }
        })
    }
    private fun setData(){
        // An empty list leaves the current adapter in place; otherwise the adapter is built over
        // the whole list on the first load and refreshed in place on later ones.
        if(macList.size>0) {
            if (rcview.adapter == null) {
                // The adapter is given macList itself, so items appended later show up after
                // notifyDataSetChanged.
                adapter = activity?.let { RCAdapter(macList, it, this) }
                rcview.adapter=adapter
            } else {
                adapter?.notifyDataSetChanged()
            }
        }
        if (loadingLy.visibility==View.VISIBLE){
            loadingLy.visibility=View.GONE
        }
        swipeRefresh.isRefreshing=false
    }
    /**
     * All three arguments are ignored; every tap shows the same finished-game dialog.
     */
    override fun onClick(id:Int,price: Int,result: Int) {
       showResultMsg()
    }

    //Show Result Msg
    private fun showResultMsg(){
        val builder: AlertDialog.Builder? = activity?.let { AlertDialog.Builder(it) }
        builder?.setTitle(getString(R.string.error))
        // The button has no action of its own and only dismisses the dialog.
        builder?.setMessage(getString(R.string.gameFinished))?.setCancelable(true)?.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
        }
        val alert: AlertDialog? = builder?.create()
        alert?.show()
    }
    //Show Error Msg
    private fun showErrorMsg(){
        val builder: AlertDialog.Builder? = activity?.let { AlertDialog.Builder(it) }
        builder?.setTitle(getString(R.string.error))
        // The dialog cannot be cancelled, so the only way out is retry, which reloads from page 1.
        builder?.setMessage(getString(R.string.errorGet))?.setCancelable(false)
            ?.setPositiveButton(getString(R.string.retry)) { dialog, _ ->
                getData(1)
            }
        val alert: AlertDialog? = builder?.create()
        alert?.show()
    }

}
