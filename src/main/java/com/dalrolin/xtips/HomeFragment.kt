/*
 * Builds the home screen: navigation buttons, an auto-cycling image slider filled from a JSON
 * feed, a tappable ad image driven by AdManager, and a button that earns credits through a chain
 * of server calls. The earn chain runs in a fixed order: a one-shot Firebase read, then a server
 * check of the client clock, then a credit-amount fetch, then recording the earn time on the
 * server. Only after that record succeeds is the local timestamp saved and the earn request
 * posted. OkHttp callbacks arrive on background threads, so every UI step is posted back through
 * runOnUiThread or a Main coroutine.
 */
package com.dalrolin.xtips

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.smarteist.autoimageslider.SliderView
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.dalrolin.xtips.databinding.FragmentHomeBinding
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class HomeFragment : Fragment(), ItemClickListener {
    /**
     * Whatever the id, price and result passed in, a click only shows the finished-game dialog.
     */
    override fun onClick(id: Int, price: Int, result: Int) {
        showResultMsg()
    }

    /**
     * When the fragment has no activity, alert is null and every chained call is skipped, so no
     * dialog appears; the positive button has no action of its own beyond closing the dialog.
     */
    private fun showResultMsg() {
        val alert = activity?.let { AlertDialog.Builder(it) }
        alert?.setTitle(getString(R.string.error))
        alert?.setMessage(getString(R.string.gameFinished))
            ?.setCancelable(true)
            ?.setPositiveButton(getString(R.string.ok)) { _, _ ->

            }
        val alertDialog = alert?.create()
        alertDialog?.show()
    }

    /**
     * Assigned in onViewCreated; the earn-check callbacks read binding.crediearnbut, so reading it
     * before that point throws UninitializedPropertyAccessException.
     */
    internal lateinit var binding: FragmentHomeBinding
    internal lateinit var sliderAdapter: SliderAdapter
    /**
     * Shared by checkDateTimeAndUpdateCredit and updateLastEarnTimeOnServer; sendEarnCreditRequest
     * builds its own client instead.
     */
    private val client = OkHttpClient()
    /**
     * Four hours is 4 * 60 * 60 * 1000 = 14,400,000 ms, which still fits in Int arithmetic where
     * getNextCreditTime and canEarnCredit multiply it out.
     */
    internal val CREDIT_INTERVAL_HOURS = 4
    private val PREFS_NAME = "CreditPrefs"
    /**
     * Key under which the epoch-millis time of the last successful earn is stored; it is written
     * only after the server confirms updateLastEarnTime.
     */
    private val LAST_CREDIT_TIME_KEY = "LastCreditTime"
    private val CREDIT_AMOUNT = 15
    private val CREDIT_INTERVAL_MINUTES = 3
    private val UNITY_GAME_ID = "YOUR_UNITY_GAME_ID" // Unity Ads Game ID
    private val UNITY_PLACEMENT_ID = "Rewarded_Android" // Unity Ads Placement ID
    private lateinit var sliderView: SliderView
    private lateinit var adManager: AdManager
    private lateinit var adImageView: ImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for the fragment
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        // The view is looked up before AdManager is built, because AdManager receives it in its
        // constructor.
        adImageView = root.findViewById(R.id.adImageView)

        adManager = AdManager(requireContext(), adImageView)

        // The target URL is read from the view's tag at click time; a tag that is not a String, or
        // is null or empty, makes the tap do nothing.
        adImageView.setOnClickListener {
            val adUrl = adImageView.tag as? String
            if (!adUrl.isNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(adUrl))
                startActivity(intent)
            }
        }

        return root
    }

    /**
     * Ads are reloaded on every resume; the isInitialized guard skips the call only when
     * onCreateView has not yet assigned adManager.
     */
    override fun onResume() {
        super.onResume()
        if (::adManager.isInitialized) {
            adManager.loadAds()
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the view already inflated in onCreateView rather than inflating again; the
        // slider and every button below depend on it.
        binding = FragmentHomeBinding.bind(view)

        val adsearn = view.findViewById<CardView>(R.id.adsearnbut)

        UnityAds.initialize(
            requireContext(),
            UNITY_GAME_ID,
            object : IUnityAdsInitializationListener {
                override fun onInitializationComplete() {
                }

                override fun onInitializationFailed(
                    error: UnityAds.UnityAdsInitializationError?,
                    message: String?
                ) {

                }
            })


        sliderView = binding.imageSlider

        sliderAdapter = SliderAdapter()
        sliderView.sliderAdapter = sliderAdapter
        sliderView.autoCycleDirection = 0
        // The slider starts with no items and advances every 3 seconds; images arrive later from
        // the feed fetched at the end of this method.
        sliderView.scrollTimeInSec = 3
        sliderView.isAutoCycle = true
        sliderView.startAutoCycle()

        // Each navigation pops homeFragment inclusively, so pressing back from the destination
        // does not return to this screen.
        binding.freebut.setOnClickListener {
            findNavController().navigate(
                HomeFragmentDirections.actionHomeFragmentToFreeFragment(),
                NavOptions.Builder().setPopUpTo(R.id.homeFragment, true).build()
            )
        }

        binding.credibut.setOnClickListener {
            val action = HomeFragmentDirections.actionHomeFragmentToPaidFragment()
            findNavController().navigate(
                action,
                NavOptions.Builder().setPopUpTo(R.id.homeFragment, true).build()
            )
        }

        binding.kuponbut.setOnClickListener {
            val action = HomeFragmentDirections.actionHomeFragmentToKuponActivity()
            findNavController().navigate(
                action,
                NavOptions.Builder().setPopUpTo(R.id.homeFragment, true).build()
            )
        }

        binding.credikuponbut.setOnClickListener {
            val action = HomeFragmentDirections.actionHomeFragmentToPaidKuponFragment()
            findNavController().navigate(
                action,
                NavOptions.Builder().setPopUpTo(R.id.homeFragment, true).build()
            )
        }

        binding.winmac.setOnClickListener {
            val action = HomeFragmentDirections.winmac()
            findNavController().navigate(
                action,
                NavOptions.Builder().setPopUpTo(R.id.homeFragment, true).build()
            )
        }

        binding.winkup.setOnClickListener {
            val action = HomeFragmentDirections.winkup()
            findNavController().navigate(
                action,
                NavOptions.Builder().setPopUpTo(R.id.homeFragment, true).build()
            )
        }

        // The link is handed to whichever app handles ACTION_VIEW for that URL.
        binding.telegram.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://service.example/redirect.php?to=wp")
            startActivity(intent)
        }

        binding.crediearnbut.setOnClickListener {
            val user = FirebaseAuth.getInstance().currentUser
            val userId = user?.uid ?: ""

            val userRef = FirebaseDatabase.getInstance().reference.child("users").child(userId)
            // The snapshot contents are not read; this single read only gates the earn chain, and
            // a cancelled read shows the error dialog instead.
            userRef.addListenerForSingleValueEvent(object : ValueEventListener {
                @SuppressLint("RestrictedApi")
                override fun onDataChange(snapshot: DataSnapshot) {
                    // The callback gets (true, amount) when earning is allowed, including (true,
                    // 0) when the server flags a changed clock, and (false, amount) when the
                    // fetched amount is 0 or less.
                    checkDateTimeAndUpdateCredit(
                        requireContext(),
                        userId
                    ) { canEarnCredit, earnedAmount ->
                        if (canEarnCredit) {
                            // The server record comes first; if it fails, neither the local
                            // timestamp nor the earn request is touched, so the local timer does
                            // not advance.
                            updateLastEarnTimeOnServer(userId, earnedAmount) { success ->
                                if (success) {
                                    // This callback runs on an OkHttp thread and may fire after
                                    // detach, so the nullable context is used instead of
                                    // requireContext.
                                    context?.let { getSharedPreferences(it).edit().putLong(LAST_CREDIT_TIME_KEY, System.currentTimeMillis()).apply() }
                                    sendEarnCreditRequest(userId, earnedAmount)
                                }
                            }
                        } else {
                            // Example: last earn saved at T and now T+1h gives next = T+4h, which
                            // is in the future, so the toast shows; with nothing saved, next is
                            // 14,400,000 ms after the epoch, which is already past, so no toast.
                            val nextCreditTime = getNextCreditTime(requireContext())
                            if (nextCreditTime > System.currentTimeMillis()) {
                                showToast("Kredi Kazanma Sürenizi Doldurmadınız!")
                            }
                        }
                    }
                }

                override fun onCancelled(error: DatabaseError) {
                    showErrorDialog(requireContext())
                }
            })
        }

        // Runs on the IO dispatcher; only an HTTP 200 response is parsed, and any other status
        // leaves the slider unchanged without a message.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val url = URL("https://api.service.example/getNewsData/getId/1")
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                // Connecting and reading each get their own 9-second limit, and a timeout surfaces
                // as an IOException caught below.
                connection.connectTimeout = 9000
                connection.readTimeout = 9000
                connection.connect()

                val responseCode = connection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = InputStreamReader(connection.inputStream)
                    val bufferedReader = BufferedReader(inputStream)
                    val response = StringBuilder()
                    var line: String?

                    try {
                        // Lines are joined without separators, which JSON parsing tolerates.
                        while (bufferedReader.readLine().also { line = it } != null) {
                            response.append(line)
                        }
                    } finally {
                        // These closes run even if reading throws, so the stream and connection
                        // are released before the exception reaches the catch blocks.
                        bufferedReader.close()
                        inputStream.close()
                        connection.disconnect()
                    }

                    // "data" is an object keyed "0", "1", …; for example
                    // {"data":{"0":{"flag":"a"},"1":{"flag":"b"}}} yields [a, b]. A missing key or
                    // "flag" throws JSONException, and then no items reach the slider.
                    val dataObj = JSONObject(response.toString()).getJSONObject("data")
                    val imageUrls = mutableListOf<String>()

                    for (i in 0 until dataObj.length()) {
                        val dataModel = dataObj.getJSONObject(i.toString())
                        val flagUrl = dataModel.getString("flag")
                        imageUrls.add(flagUrl)
                    }
                    // The adapter drives views, so the update is moved to the main thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        sliderAdapter.renewItems(imageUrls)
                        sliderAdapter.notifyDataSetChanged()
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * All credit timing shares this one private preferences file.
     */
    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Hours do not wrap at 24; for example, 3,723,000 ms gives 1 h, then remainder 123,000 ms → 2
     * min, then 3,000 ms → 3 s, so "01:02:03".
     */
    @SuppressLint("DefaultLocale")
    private fun formatTime(milliseconds: Long): String {
        val hours = (milliseconds / (1000 * 60 * 60)).toInt()
        val minutes = ((milliseconds % (1000 * 60 * 60)) / (1000 * 60)).toInt()
        val seconds = ((milliseconds % (1000 * 60)) / 1000).toInt()
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }


    /**
     * Returns the last saved earn time plus 14,400,000 ms; a last time of 1,000,000 gives
     * 15,400,000, and with nothing saved the default 0 gives 14,400,000.
     */
    private fun getNextCreditTime(context: Context): Long {
        val prefs = getSharedPreferences(context)
        val lastCreditTime = prefs.getLong(LAST_CREDIT_TIME_KEY, 0)

        Log.d("TimeCheck", "Elapsed milliseconds: $lastCreditTime")

        val nextCreditTime = lastCreditTime + CREDIT_INTERVAL_HOURS * 60 * 60 * 1000
        return nextCreditTime
    }

    /**
     * When no time is saved, elapsed equals the current time, which is far beyond four hours, so
     * the result is true.
     */
    private fun canEarnCredit(context: Context): Boolean {
        val prefs = getSharedPreferences(context)
        val lastCreditTime = prefs.getLong(LAST_CREDIT_TIME_KEY, 0)
        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - lastCreditTime

        Log.d("TimeCheck", "Last Credit Time: $lastCreditTime")
        Log.d("TimeCheck", "Current Time: $currentTime")
        Log.d("TimeCheck", "Elapsed milliseconds: $elapsedTime")

        return elapsedTime >= CREDIT_INTERVAL_HOURS * 60 * 60 * 1000
    }

    /**
     * Every outcome reaches the caller only through the UI thread and only while an activity is
     * attached. A failure in either request, or a non-success first response, shows the error
     * dialog instead; a failed credit-amount fetch never invokes the callback.
     */
    internal fun checkDateTimeAndUpdateCredit(
        context: Context,
        userId: String,
        callback: (Boolean, Int) -> Unit
    ) {
        val gson = Gson()
        val clientTimestampMillis = System.currentTimeMillis()

        val jsonData = mapOf("clientTimestamp" to clientTimestampMillis)
        val requestBody = gson.toJson(jsonData).toRequestBody("application/json".toMediaTypeOrNull())

        val request = Request.Builder()
            .url("https://earn.service.example/checkDateTime")
            .post(requestBody)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity?.runOnUiThread {
                    // onFailure runs on an OkHttp thread, so enabling the button and building the
                    // dialog are posted to the UI thread.
                    binding.crediearnbut.isEnabled = true
                    showErrorDialog(context)
                }
            }


            override fun onResponse(call: Call, response: Response) {
                // Read here, off the main thread.
                val responseBody = response.body?.string()
                activity?.runOnUiThread {
                    if (response.isSuccessful) {
                        // Gson maps the JSON field isDateTimeChanged onto CheckDateTimeResponse.
                        val dateTimeCheck = Gson().fromJson(responseBody, CheckDateTimeResponse::class.java)

                        // A changed clock still reports true with amount 0, so the caller goes on
                        // to record the earn time and post an earn of 0.
                        if (dateTimeCheck.isDateTimeChanged) {
                            // Date-time değiştirilmişse kredi miktarı 0
                            callback(true, 0)
                        } else {
                            // Eğer tarih doğruysa, kredi miktarını al
                            val creditRequest = Request.Builder()
                                .url("https://earn.service.example/getCreditAmount")
                                .build()

                            client.newCall(creditRequest).enqueue(object : Callback {
                                override fun onFailure(call: Call, e: IOException) {
                                    activity?.runOnUiThread {
                                        showErrorDialog(context)
                                    }
                                }

                                override fun onResponse(call: Call, response: Response) {
                                    // The body is read on the OkHttp thread; a null body becomes
                                    // "", which parseCreditAmount turns into 0, giving
                                    // callback(false, 0).
                                    val creditAmount = parseCreditAmount(response.body?.string() ?: "")
                                    activity?.runOnUiThread {
                                        callback(creditAmount > 0, creditAmount)
                                    }
                                }
                            })
                        }
                    } else {
                        Log.e("APIError", responseBody ?: "An error occurred")
                        showErrorDialog(context)
                    }
                }
            }
        })
    }

    /**
     * Posts {"uid", "amount"} as JSON; its result is shown only as a toast, which showToast posts
     * to the UI thread from this background callback.
     */
    fun sendEarnCreditRequest(userId: String, creditAmount: Int) {
        val jsonData = mapOf(
            "uid" to userId,
            "amount" to creditAmount
        )
        val gson = Gson()
        val requestBody = gson.toJson(jsonData)
        val body =
            requestBody.toRequestBody("application/json".toMediaTypeOrNull())
        val request = Request.Builder()
            .url("https://earn.service.example/earncredit")
            .post(body)
            .build()

        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // isSuccessful reads the already-received status code, so it stays valid after the
                // body is closed.
                response.close()
                showToast(if (response.isSuccessful) "Kredi Kazandınız" else "Kredi Kazanma İşleminde Hata !")
            }

            override fun onFailure(call: Call, e: IOException) {
                showToast("Kredi Kazanma İşleminde Hata !")
            }
        })
    }

    /**
     * Target type for the checkDateTime response body.
     */
    data class CheckDateTimeResponse(
        val isDateTimeChanged: Boolean
    )

    /**
     * Bad JSON, a missing key, or a non-numeric value all yield 0; for example {"creditAmount":15}
     * gives 15 and "" gives 0.
     */
    fun parseCreditAmount(json: String): Int {
        return try {
            val jsonObject = JSONObject(json)
            jsonObject.getInt("creditAmount")
        } catch (e: JSONException) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Posts the same uid and amount body as sendEarnCreditRequest. The callback fires exactly
     * once, on an OkHttp thread, with false on a network failure or a non-2xx status.
     */
    internal fun updateLastEarnTimeOnServer(
        userId: String,
        earnedAmount: Int,
        callback: (Boolean) -> Unit
    ) {
        val jsonData = mapOf(
            "uid" to userId,
            "amount" to earnedAmount
        )
        val gson = Gson()
        val requestBody = gson.toJson(jsonData)
            .toRequestBody("application/json".toMediaTypeOrNull())

        val request = Request.Builder()
            .url("https://earn.service.example/updateLastEarnTime")
            .post(requestBody)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(false)
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
                callback(response.isSuccessful)
            }
        })
    }

    /**
     * Builds and shows the dialog at once, so callers must be on the main thread; the callers
     * shown reach it through runOnUiThread or a Firebase listener callback.
     */
    internal fun showErrorDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Hata")
        builder.setMessage("Bir hata oluştu, lütfen tekrar deneyin.")
        builder.setPositiveButton("Tamam") { dialog, _ ->
            dialog.dismiss()
        }
        builder.create().show()
    }

    /**
     * Returns silently when detached; otherwise the toast is posted to the UI thread, so it can be
     * called from OkHttp callback threads.
     */
    internal fun showToast(message: String) {
        val activity = activity ?: return
        activity.runOnUiThread {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }
}
