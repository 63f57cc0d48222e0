/*
 * Robolectric tests that hand MainActivity.onPurchasesUpdated purchases shaped like Google Play's,
 * which the loopback backend verifies. deliver builds the purchase JSON, calls the listener and
 * waits for the result banner. The tests then read the user's database fields to check stored
 * expiries, product ids and credit. A fresh random token per test keeps each purchase new to the
 * backend; reusing a token shows the backend's other answers.
 */
package com.dalrolin.xtips

import android.widget.TextView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.dalrolin.xtips.TestSupport.backend
import com.dalrolin.xtips.TestSupport.field
import com.dalrolin.xtips.TestSupport.screenTexts
import com.dalrolin.xtips.TestSupport.signedInUser
import com.dalrolin.xtips.TestSupport.start
import com.dalrolin.xtips.TestSupport.user
import com.dalrolin.xtips.TestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.UUID

/** A paid purchase as Google Play hands it to MainActivity.onPurchasesUpdated, verified by the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PurchaseTest {
    /**
     * Epoch seconds, the unit the expiry fields are stored in.
     */
    private val now get() = System.currentTimeMillis() / 1000

    @Before
    fun setUp() {
        backend()
    }

    /**
     * 100 is the default credit of signedInUser, so this wait means the user's data is on screen.
     */
    private fun main(): MainActivity = start(MainActivity::class.java).also { main ->
        waitFor("signed-in screen") { main.findViewById<TextView>(R.id.tvCredits).text == "100" }
    }

    /** Play delivers [sku] bought under [token] with [code]; waits for the banner with [text]. */
    private fun deliver(main: MainActivity, sku: String, token: String, text: Int, code: Int = BillingResponseCode.OK) {
        // The token serves both as the purchase token and as the order id suffix; purchaseTime is
        // in milliseconds, and purchaseState 1 marks the purchase as paid.
        val json = """{"orderId":"GPA.$token","packageName":"com.dalrolin.xtips","productId":"$sku",""" +
            """"productIds":["$sku"],"purchaseTime":${now * 1000},"purchaseState":1,"purchaseToken":"$token","acknowledged":false}"""
        // Calls the billing listener directly, as Play would after a purchase flow.
        main.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), mutableListOf(Purchase(json, "sig")))
        // Waits until the banner's text is among the texts of the views currently shown.
        waitFor("banner ${main.getString(text)}") { main.getString(text) in screenTexts(main) }
    }

    private fun token() = UUID.randomUUID().toString()

    /**
     * The backend may store the value as any Number, so it is widened to Long.
     */
    private fun expiry(uid: String, name: String) = (field(uid, name) as Number).toLong()

    @Test
    fun paidSubscriptionStartsAndIsStored() {
        val uid = signedInUser()
        val main = main()
        deliver(main, "htft_3m", token(), R.string.subscribed)
        assertTrue(main.getString(R.string.jobSuccessful) in screenTexts(main))
        // htft_3m runs 90 days: expiry is about now plus 7,776,000 seconds, within a 60-second
        // tolerance.
        assertEquals(now + 90 * 86_400.0, expiry(uid, "htft").toDouble(), 60.0)
        assertEquals("htft_3m", field(uid, "htft_sku"))
    }

    @Test
    fun paidDiamondsRaiseCreditOncePerToken() {
        val uid = signedInUser()
        val main = main()
        val token = token()
        // dia500 adds 500 to the default 100, so the screen must show 600.
        deliver(main, "dia500", token, R.string.wandPurchased)
        waitFor("credit shown") { main.findViewById<TextView>(R.id.tvCredits).text == "600" }
        // A second delivery of the same token is refused, and the stored credit stays at 600.
        deliver(main, "dia500", token, R.string.unkownError)
        assertEquals(600L, field(uid, "credit"))
    }

    @Test
    fun verifySubAnswersShowTheirBanners() {
        val uid = signedInUser("twoh" to now + 86_400)
        val main = main()
        val token = token()
        // A new purchase of a running product extends it: renew_ok.
        deliver(main, "odds_1m", token, R.string.renewSub)
        // twoh ran one more day, and renewing odds_1m adds 30 days, so expiry is about now plus 31
        // days.
        assertEquals(now + 31 * 86_400.0, expiry(uid, "twoh").toDouble(), 60.0)
        // The same token once more while it runs: ok.
        deliver(main, "odds_1m", token, R.string.subscribed)
        // The token again after the time ran out: set_to_zero.
        user(uid).child("twoh").writeNow(now - 60)
        // The same token after expiry answers subEnded, and the stored expiry is set to 0.
        deliver(main, "odds_1m", token, R.string.subEnded)
        assertEquals(0L, field(uid, "twoh"))
        // The token under another product: error.
        deliver(main, "plat_1m", token, R.string.errorSubVerify)
    }

    @Test
    fun failedAndCancelledPurchasesAnswerAsPlayDoes() {
        signedInUser()
        val main = main()
        ShadowToast.reset()
        // A user cancel must show no toast at all.
        main.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.USER_CANCELED).build(), null)
        assertNull(ShadowToast.getTextOfLatestToast())
        // A general billing error shows the error string as a toast.
        main.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.ERROR).build(), null)
        assertEquals(main.getString(R.string.error), ShadowToast.getTextOfLatestToast())
    }
}
