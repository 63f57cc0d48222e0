/*
 * Robolectric tests of the shop page's purchase dialogs and of the purchases it refuses. open
 * clicks a button and returns the dialog fragment it added. buy picks an option and returns the
 * product id logged under the testRun tag together with the toast the billing client leaves. With
 * no Play Store, each purchase ends in the same error toast. Other tests start subscriptions in
 * the user record and expect refusal toasts for the purchases and packets that overlap them.
 */
package com.dalrolin.xtips

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.dalrolin.xtips.TestSupport.backend
import com.dalrolin.xtips.TestSupport.signedInUser
import com.dalrolin.xtips.TestSupport.start
import com.dalrolin.xtips.TestSupport.texts
import com.dalrolin.xtips.TestSupport.waitFor
import com.dalrolin.xtips.pages.ShopFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The shop's purchase dialogs and refusals. Billing has no Play Store here: every purchase ends unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ShopTest {
    /**
     * An expiry one day past the current epoch second.
     */
    private val running get() = System.currentTimeMillis() / 1000 + 86_400

    @Before
    fun setUp() {
        backend()
    }

    /**
     * Starts MainActivity and switches its bottom navigation to the shop page.
     */
    private fun shop(): Fragment = TestSupport.page(start(MainActivity::class.java), R.id.shopFragment)

    /** Clicks [button] and returns the dialog it opens, or null. */
    private fun open(shop: Fragment, button: Int): DialogFragment? {
        shop.requireView().findViewById<View>(button).performClick()
        // Gives the dialog fragment a moment to be added before the fragments are searched.
        TestSupport.settle(100)
        // The newest dialog still added; null when the click only showed a toast.
        return shop.parentFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull { it.isAdded }
    }

    /** Clicks [option] of [dialog]; the product id MainActivity.purchase was called with, and the toast the billing client's answer leaves. */
    private fun buy(dialog: DialogFragment, option: Int): Pair<String, String> {
        // Clears old logs and toasts so that only this purchase's answer can end the wait.
        ShadowLog.clear()
        ShadowToast.reset()
        dialog.requireView().findViewById<View>(option).performClick()
        waitFor("billing answer") { ShadowToast.getTextOfLatestToast() != null }
        // A picked option must also dismiss its dialog.
        assertTrue(!dialog.isAdded)
        // The last testRun log entry carries the product id passed to the purchase.
        return ShadowLog.getLogsForTag("testRun").last().msg to ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun dialogsBuyTheirProductsAndEndUnpaidWithoutPlayStore() {
        signedInUser()
        val shop = shop()
        // Each case holds the shop button, its dialog's title string, the option to pick and the
        // product id that option must buy.
        val cases = listOf(
            Triple(R.id.ovunBtn, R.string.ovun_vip, R.id.monthlyBtn to "ovun_1m"),
            Triple(R.id.htftBtn, R.string.htft_vip, R.id.threeMonthBtn to "htft_3m"),
            Triple(R.id.oddsBtn, R.string.odds_vip, R.id.sixMonthBtn to "odds_6m"),
            Triple(R.id.platBtn, R.string.plat_vip, R.id.yearlyBtn to "plat_1y"),
            Triple(R.id.buyDiamondBtn, R.string.buy_credit, R.id.purchase1000 to "dia1000"),
        )
        for ((button, title, option) in cases) {
            val dialog = open(shop, button)!!
            // The first shown text in the dialog window must be its title.
            assertEquals(shop.getString(title), texts(dialog.dialog!!.window!!.decorView).first())
            // The same fixed error toast is expected for every product when no Play Store is
            // present.
            assertEquals(option.second to "Hata oluştu", buy(dialog, option.first))
        }
    }

    @Test
    fun runningSubscriptionsRefuseTheirPurchasesAndPackets() {
        signedInUser("ovun" to running)
        shop().let { shop ->
            open(shop, R.id.ovunBtn)
            assertEquals(shop.getString(R.string.alreadySub), ShadowToast.getTextOfLatestToast())
            // packet2 overlaps ovun, so it is refused as well.
            open(shop, R.id.packet2btn)
            assertEquals(shop.getString(R.string.alreadySubPacket), ShadowToast.getTextOfLatestToast())
            ShadowLog.clear()
            // packet1 does not overlap ovun, so it reaches the purchase and logs its id.
            open(shop, R.id.packet1btn)
            assertEquals("packet1", ShadowLog.getLogsForTag("testRun").last().msg)
            // Other sections stay buyable: odds still opens a PurchaseDialog.
            assertTrue(open(shop, R.id.oddsBtn) is PurchaseDialog)
        }
        // A second account with only twoh running, on a newly started screen.
        signedInUser("twoh" to running)
        shop().let { shop ->
            open(shop, R.id.oddsBtn)
            assertEquals(shop.getString(R.string.alreadySub), ShadowToast.getTextOfLatestToast())
            open(shop, R.id.packet1btn)
            assertEquals(shop.getString(R.string.alreadySubPacket), ShadowToast.getTextOfLatestToast())
        }
    }
}
