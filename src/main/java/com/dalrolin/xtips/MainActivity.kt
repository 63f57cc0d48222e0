/*
 * Hosts the app's main screen: a navigation host with bottom navigation and toolbar, a clickable
 * ad image, the signed-in user's credit count, and Google Play Billing for subscriptions and
 * one-time products. A live Firebase listener on users/<uid> loads subscription end times and
 * product ids. The first update starts the billing connection, which acknowledges the user's
 * subscription purchases and re-verifies any subscription whose stored end time has passed.
 * Purchases start in purchase(id) and come back through onPurchasesUpdated. Tokens then go to the
 * server's verify_sub or verify_purchase path, and the JSON status decides which alert is shown.
 * The loading dialog and isLoading flag, the token in utoken and the billingClient are shared by
 * these steps.
 */
package com.dalrolin.xtips

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.onesignal.OneSignal
import com.tapadoo.alerter.Alerter
import com.dalrolin.xtips.databinding.ActivityMainBinding
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the billing client's purchase listener, so every launched flow reports back to
 * onPurchasesUpdated, and as the acknowledgement listener passed as `this` by acknowledgePurchase
 * calls.
 */
class MainActivity : AppCompatActivity(), PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {


    private lateinit var binding: ActivityMainBinding
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var billingClient: BillingClient
    /**
     * Firebase ID token of the current user, set asynchronously in onCreate; until that callback
     * runs it holds the text "null", and that text is what verification URLs carry.
     */
    private var utoken = "null"
    private var isBillingConnected = false
    /**
     * End times in Unix seconds, read from users/<uid>. The field for odds is "twoh".
     * startBillingCon converts each with getDate; a value of 0 maps to the epoch, so it always
     * counts as already passed.
     */
    private var ovun = 0L
    private var htft = 0L
    private var odds = 0L
    private var plat = 0L
    private lateinit var database: DatabaseReference
    /** The users/<uid> listeners this screen added, removed when it is destroyed. */
    private val dbListeners = ArrayList<Pair<DatabaseReference, ValueEventListener>>()
    /**
     * Covers the gap after show() and before the dialog fragment reports isAdded, so two quick
     * calls do not show it twice; hideLoading clears it.
     */
    private var isLoading = false
    /**
     * Base for the verify_sub and verify_purchase request paths built in the two verification
     * methods.
     */
    private val serverUrl = "https://api.tips-server.example"
    private lateinit var tvCredits: TextView
    /**
     * One client shared by both verification calls, so they reuse its connection pool and threads.
     */
    private val client = OkHttpClient()


    /**
     * Play product ids stored per user; "0" means none is recorded, and startBillingCon skips
     * re-verification for such entries.
     */
    private var ovunSku = "0"
    private var htftSku = "0"
    private var oddsSku = "0"
    private var platSku = "0"

    private lateinit var adManager: AdManager
    /**
     * Lazy, so the view is first looked up at the AdManager line in onCreate, after setContentView
     * has created it.
     */
    private val adImageView by lazy { findViewById<ImageView>(R.id.adImageView) }
    private val adUrl = "https://tips-server.example/get_ad.php"

    /**
     * Order matters: database must be set before validateSubs and getCredit, and billingClient is
     * built later but still before the Firebase callback that calls startBillingCon, since that
     * callback arrives on the main thread after onCreate returns.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(R.layout.app_bar_main)
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        tvCredits = findViewById(R.id.tvCredits)
        val navInflater = navController.navInflater
        navInflater.inflate(R.navigation.navigation)

        adManager = AdManager(this, adImageView)
        adManager.loadAds()

        // Opens whatever string is stored in the image's tag in a browser-style view; a null,
        // non-string or empty tag makes the click do nothing.
        adImageView.setOnClickListener {
            val adUrl = adImageView.tag as? String
            if (!adUrl.isNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(adUrl))
                startActivity(intent)
            }
        }

        database = Firebase.database.reference

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = "Başlık"

        // validateSubs either registers the users/<uid> listener or, with no signed-in user, opens
        // SplashActivity and finishes this screen.
        setupOnesignal()
        validateSubs()


        setupBottomNavMenu(navController)
        // Only R.id.navigation is a top-level destination; the fallback listener returns false so
        // onSupportNavigateUp falls through to the superclass when the graph cannot go up.
        appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation
            )
        )
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()

        setupActionBarWithNavController(navController, appBarConfiguration)


        // Stays up until the first users/<uid> update dismisses it in validateSubs.
        if (!loadingDialog.isAdded && !isLoading) {
            loadingDialog.show(supportFragmentManager, "loadingDialog")
            isLoading = true
        }

        val currUser = FirebaseAuth.getInstance().currentUser

        if (currUser != null) {
            // getIdToken(true) forces a refresh from the server; only a successful, non-null
            // result replaces utoken.
            currUser.getIdToken(true)?.addOnSuccessListener { result ->
                val idToken: String? = result.token
                if (idToken != null) {
                    utoken = idToken
                }
            }
        }

        // The listener `this` routes all purchase results to onPurchasesUpdated; purchase() may
        // later replace this client if it is not ready.
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()


        getCredit()
    }

    override fun onBackPressed() {
        // Back from a page other than home closes this screen and opens it again on home; back
        // from home leaves the app.
        val atHome = findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.homeFragment
        // atHome is read before the superclass call because that call pops the back stack and
        // changes the current destination; isFinishing is true only when no page was left to pop.
        super.onBackPressed()
        if (isFinishing && !atHome) startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes both users/<uid> listeners so their callbacks stop writing to this destroyed
        // screen's fields and views.
        for ((query, listener) in dbListeners) query.removeEventListener(listener)
    }

    private fun setupBottomNavMenu(navController: NavController) {
        // Nullable because findViewById returns null when the layout has no bottom_nav; then no
        // menu is wired.
        val bottomNav: BottomNavigationView? = findViewById(R.id.bottom_nav)
        bottomNav?.setupWithNavController(navController)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's log-out action asks for confirmation before signing out.
        if (item.itemId == R.id.action_logout) {
            logoutAlert()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }


    private fun setupOnesignal() {

        // Enable verbose OneSignal logging to debug issues if needed.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        // The app id is set after initWithContext, as the OneSignal setup order expects.
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

    }



    /**
     * The listener fires once with the current value and again on every change. Each firing
     * re-parses all eight fields, dismisses the loading dialog, schedules the delayed dismissal
     * and connects billing while isBillingConnected is false.
     */
    private fun validateSubs() {
        val currentUser = Firebase.auth.currentUser
        if (currentUser != null) {
            val query = database.child("users").child(currentUser.uid)
            val eventListener: ValueEventListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    // value.toString() turns a missing field into "null", and toLong then throws
                    // NumberFormatException inside the callback.
                    ovun = dataSnapshot.child("ovun").value.toString().toLong()
                    htft = dataSnapshot.child("htft").value.toString().toLong()
                    odds = dataSnapshot.child("twoh").value.toString().toLong()
                    plat = dataSnapshot.child("plat").value.toString().toLong()


                    // A missing SKU field becomes the text "null", which is not "0", so
                    // startBillingCon would treat it as a product id.
                    ovunSku = dataSnapshot.child("ovun_sku").value.toString()
                    htftSku = dataSnapshot.child("htft_sku").value.toString()
                    oddsSku = dataSnapshot.child("twoh_sku").value.toString()
                    platSku = dataSnapshot.child("plat_sku").value.toString()

                    if (loadingDialog.isVisible) {
                        loadingDialog.dismiss()
                        isLoading = false
                    }

                    // A second dismissal 2000 ms later on the UI thread catches a dialog that was
                    // not yet visible at the first check; the task cancels its own Timer so the
                    // timer thread ends.
                    val timer = Timer()
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            timer.cancel()
                            runOnUiThread {
                                if (loadingDialog.isVisible) {
                                    loadingDialog.dismiss()
                                }
                            }
                        }
                    }, 2000)

                    if (!isBillingConnected) {
                        startBillingCon()
                    }


                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.d("Data", databaseError.message)
                }
            }
            dbListeners += query to query.addValueEventListener(eventListener)
        } else {
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
        }
    }


    /**
     * Runs only after the Firebase data has filled the end times and SKUs. For example, with ovun
     * = 0 and ovunSku = "sub_a", getDate(0) is the epoch, now is later, and validateSub("sub_a")
     * re-verifies it. A disconnect immediately calls this method again to reconnect.
     */
    private fun startBillingCon() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                    // Acknowledges the user's subscription purchases from history; the expiry
                    // checks below do not wait for it.
                    acknowledgeSubs()
                    if (Calendar.getInstance() > getDate(ovun) && ovunSku != "0") {
                        validateSub(ovunSku)
                    }

                    if (Calendar.getInstance() > getDate(htft) && htftSku != "0") {
                        validateSub(htftSku)
                    }

                    if (Calendar.getInstance() > getDate(odds) && oddsSku != "0") {
                        validateSub(oddsSku)
                    }
                    if (Calendar.getInstance() > getDate(plat) && platSku != "0") {
                        validateSub(platSku)
                    }

                }
            }

            override fun onBillingServiceDisconnected() {

                startBillingCon()

            }
        })
    }


    /**
     * The five "dia" ids are one-time in-app products; every other id is sent as a subscription.
     * When the client is not ready, a new one replaces it and the same routing runs after setup
     * succeeds, or an error toast appears.
     */
    fun purchase(id: String) {

        Log.d("testRun", id)

        if (billingClient.isReady) {

            when (id) {
                "dia100","dia500", "dia10000", "dia1000", "dia5000" -> initiateWandPurchase(id)
                else -> {
                    initiatePurchase(id)
                }
            }
        } else {
            billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build()
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        when (id) {
                            "dia100","dia500", "dia10000", "dia1000", "dia5000" -> initiateWandPurchase(id)
                            else -> {
                                initiatePurchase(id)
                            }
                        }
                    } else {
                        Toast.makeText(this@MainActivity, "Hata oluştu", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onBillingServiceDisconnected() {}
            })
        }


    }

    /**
     * Looks up a single subscription id and launches the flow with the first details entry; an
     * empty or null list shows itemNotFound, and any other response code shows the generic error.
     * The outcome arrives in onPurchasesUpdated.
     */
    internal fun initiatePurchase(id: String) {
        val skuList = ArrayList<String>()
        skuList.add(id)
        val params =
            SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
                .build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            // Process the result.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Toast.makeText(
                        this@MainActivity,
                        getString(R.string.itemNotFound),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList[0])
                        .build()
                    billingClient.launchBillingFlow(this@MainActivity, flowParams)
                }
            } else {
                Toast.makeText(
                    this@MainActivity,
                    getString(R.string.error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    /**
     * Same lookup and launch as initiatePurchase, but with type INAPP for the "dia" products.
     */
    internal fun initiateWandPurchase(id: String) {
        val skuList = ArrayList<String>()
        skuList.add(id)
        val params =
            SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
                .build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            // Process the result.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Toast.makeText(
                        this@MainActivity,
                        getString(R.string.itemNotFound),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList[0])
                        .build()
                    billingClient.launchBillingFlow(this@MainActivity, flowParams)
                }
            } else {
                Toast.makeText(
                    this@MainActivity,
                    getString(R.string.error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    /**
     * On OK, each purchase is routed by its first SKU: "dia" items go to verify_purchase and are
     * consumed, while others go to verify_sub. ITEM_ALREADY_OWNED acknowledges any unacknowledged
     * purchases, with results sent to onAcknowledgePurchaseResponse. A user cancel is silent, and
     * every other code shows an error toast.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult, purchases: MutableList<Purchase>?
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                val sub = purchase.purchaseToken
                val subSku = purchase.skus[0]
                Log.e("sku", "onPurchasesUpdated: ${purchase.skus[0]}")

                when (subSku) {
                    "dia100","dia500", "dia10000", "dia1000", "dia5000" -> {
                        verifyWandPurchase(subSku, sub)
                        val consumeParams =
                            ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                        // Consuming lets the same "dia" product be bought again. It starts right
                        // after the server request is queued and does not wait for the server's
                        // answer; the result code is read but not used.
                        billingClient.consumeAsync(consumeParams) { billingResult, s ->
                            val res = billingResult.responseCode
                        }
                    }
                    else -> {

                        val idOrCredit = purchase.skus[0]

                        verifyPurchase(idOrCredit, sub)

                    }
                }



            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && purchases != null) {
            for (purchase in purchases) {

                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    billingClient.acknowledgePurchase(
                        acknowledgePurchaseParams,
                        this
                    )
                }


            }
        } else if (billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(
                this,
                getString(R.string.error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * The request path is verify_sub/<purchase token>/<utoken>/<sku>. The status maps as follows:
     * "ok" gives success 1, "renew_ok" gives success 2, "set_to_zero" gives the subscription-ended
     * info, and "error" or any other value gives error 2. A reply without status gives error 3
     * (unknown), and a network failure gives error 1.
     */
    private fun verifyPurchase(sku: String, token: String) {
        if (!loadingDialog.isAdded && !isLoading) {
            loadingDialog.show(supportFragmentManager, "loadingDialog")
            isLoading = true
        }

        val apiUrl = "$serverUrl/verify_sub/$token/$utoken/$sku"

        Log.d("testRun", "$serverUrl/verify_sub/$sku")

        val request = Request.Builder()
            .url(apiUrl)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // OkHttp calls back on its own thread, so the dialog and alerts are handled on the
                // UI thread.
                runOnUiThread {
                    hideLoading()
                    showErrorMsg(1)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                runOnUiThread {
                    try {
                        // string() can throw IOException and a non-JSON body throws JSONException;
                        // both are caught below and shown as a connection error.
                        val responseString = response.body!!.string()

                        val jsonObject = JSONObject(responseString)


                        hideLoading()
                        if (jsonObject.has("status")) {


                            when (jsonObject.getString("status")) {
                                "renew_ok" -> {
                                    showSuccessMsg(2)
                                }

                                "error" -> {
                                    showErrorMsg(2)
                                }

                                "ok" -> {
                                    showSuccessMsg(1)
                                }

                                "set_to_zero" -> {
                                    showInfoMsg(1)
                                }

                                else -> {
                                    showErrorMsg(2)
                                }

                            }
                        } else {
                            showErrorMsg(3)
                        }


                    } catch (e: JSONException) {
                        hideLoading()
                        showErrorMsg(1)
                    } catch (e: IOException) {
                        hideLoading()
                        showErrorMsg(1)
                    }
                }
            }

        })
    }


    /**
     * Same request shape on verify_purchase; only status "ok" shows the product-purchased success.
     * A network failure, a bad body and any other status all end in error 3, the unknown-error
     * message.
     */
    private fun verifyWandPurchase(sku: String, token: String) {
        if (!loadingDialog.isAdded && !isLoading) {
            loadingDialog.show(supportFragmentManager, "loadingDialog")
            isLoading = true
        }

        val apiUrl = "$serverUrl/verify_purchase/$token/$utoken/$sku"

        Log.d("testRun", "$serverUrl/verify_purchase/$sku")

        val request = Request.Builder()
            .url(apiUrl)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    hideLoading()
                    showErrorMsg(3)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                runOnUiThread {
                    try {
                        val responseString = response.body!!.string()

                        val jsonObject = JSONObject(responseString)


                        hideLoading()
                        if (jsonObject.has("status")) {

                            when (jsonObject.getString("status")) {
                                "error" -> {
                                    showErrorMsg(3)
                                }

                                "ok" -> {
                                    showSuccessMsg(3)
                                }

                                else -> {
                                    showErrorMsg(3)
                                }

                            }
                        } else {
                            showErrorMsg(3)
                        }


                    } catch (e: JSONException) {
                        hideLoading()
                        showErrorMsg(3)
                    } catch (e: IOException) {
                        hideLoading()
                        showErrorMsg(3)
                    }
                }
            }

        })
    }


    /**
     * Searches the subscription purchase history and verifies every record whose first SKU equals
     * subSku, so several matching records send several requests.
     */
    private fun validateSub(subSku: String) {
        billingClient.queryPurchaseHistoryAsync(
            BillingClient.SkuType.SUBS
        ) { billingResult, purchases ->
            // check billingResult
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    if (subSku == purchase.skus[0]) {

                        val idOrCredit = purchase.skus[0]

                        val sub = purchase.purchaseToken
                        verifyPurchase(idOrCredit, sub)

                    }
                }
            }

        }
    }

    /**
     * Sends an acknowledgement for every record the subscription history returns, without checking
     * isAcknowledged; each result goes to onAcknowledgePurchaseResponse.
     */
    private fun acknowledgeSubs() {
        billingClient.queryPurchaseHistoryAsync(
            BillingClient.SkuType.SUBS
        ) { billingResult, purchases ->
            // check billingResult
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    billingClient.acknowledgePurchase(
                        acknowledgePurchaseParams,
                        this
                    )
                }
            }

        }
    }

    /**
     * Confirming signs out of Firebase, opens SignActivity and finishes this screen; cancelling
     * only closes the dialog.
     */
    private fun logoutAlert() {
        val builder = AlertDialog.Builder(this)

        builder.setTitle(getString(R.string.logout))


        builder.setMessage(getString(R.string.sureToLogout))
            .setCancelable(true)
            .setPositiveButton(
                getString(R.string.logout)
            ) { _, _ ->
                Firebase.auth.signOut()
                startActivity(Intent(this, SignActivity::class.java))
                finish()
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }


        val dialog: AlertDialog = builder.create()


        dialog.show()
    }


    /**
     * Code 1 gives the connection message and 2 the subscription-verification message; any other
     * code, such as 3, falls to the unknown-error text.
     */
    private fun showErrorMsg(id: Int) {
        val message = when (id) {
            1 -> {
                getString(R.string.errorConnection)
            }
            2 -> {
                getString(R.string.errorSubVerify)
            }
            else -> getString(R.string.unkownError)
        }


        Alerter.create(this)
            .setTitle(getString(R.string.error))
            .setText(message)
            .setIcon(R.drawable.ic_error)
            .setBackgroundColorRes(R.color.error_color)
            .show()
    }

    /**
     * Code 1 means subscribed, 2 renewed and 3 one-time product bought; any other code reuses the
     * subscribed text.
     */
    private fun showSuccessMsg(id: Int) {
        val message = when (id) {
            1 -> {
                getString(R.string.subscribed)
            }
            2 -> {
                getString(R.string.renewSub)
            }
            3 -> {
                getString(R.string.wandPurchased)
            }
            else -> getString(R.string.subscribed)
        }

        Alerter.create(this)
            .setTitle(getString(R.string.jobSuccessful))
            .setText(message)
            .setIcon(R.drawable.ic_baseline_check_circle_outline)
            .setBackgroundColorRes(R.color.success_color)
            .show()
    }

    /**
     * Every code currently shows the subscription-ended text.
     */
    private fun showInfoMsg(id: Int) {
        val message = when (id) {
            1 -> {
                getString(R.string.subEnded)
            }
            else -> getString(R.string.subEnded)
        }

        Alerter.create(this)
            .setTitle(getString(R.string.info))
            .setText(message)
            .setIcon(R.drawable.ic_error)
            .setBackgroundColorRes(R.color.info_color)
            .show()
    }

    /**
     * Resets isLoading only when the dialog is visible, so a dialog that is added but not yet
     * shown keeps the flag set.
     */
    private fun hideLoading() {
        if (loadingDialog.isVisible) {
            loadingDialog.dismiss()
            isLoading = false
        }
    }


    // Converts a Unix timestamp in seconds to a Calendar.
    fun getDate(timestamp: Long): Calendar {
        val date = Calendar.getInstance(Locale.ENGLISH)
        val millis = timestamp * 1000
        date.timeInMillis = millis
        return date
    }

    /**
     * Created by the property initializer when the activity is constructed, so it exists before
     * onCreate even though it is declared after the methods.
     */
    var loadingDialog: LoadingDialog = LoadingDialog()


    /**
     * Only a successful acknowledgement is logged; failures are ignored.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Log.d("Abonelik: ", "Kontrol Edildi")
        }

    }

    /**
     * Keeps tvCredits in sync with users/<uid>/credit; a missing field shows the text "null".
     * Nothing happens without a signed-in user, since validateSubs already redirects in that case.
     */
    private fun getCredit() {
        val currentUser = Firebase.auth.currentUser
        if (currentUser != null) {
            val query = database.child("users").child(currentUser.uid)
            val eventListener: ValueEventListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val credit = dataSnapshot.child("credit").value

                    // tvCredits is assigned in onCreate before getCredit registers this listener,
                    // so the lateinit field is ready when the callback runs.
                    tvCredits.text = "$credit"

                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.d("Data", databaseError.message)
                }
            }
            dbListeners += query to query.addValueEventListener(eventListener)
        }
    }


}
