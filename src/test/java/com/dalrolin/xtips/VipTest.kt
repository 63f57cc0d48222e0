/*
 * Robolectric tests of MainActivity's VIP page and of the VipActivity lists it opens, using expiry
 * fields set in each test's user record. click presses a section button and returns the
 * VipActivity intent it starts. When that section is not running, it instead checks that the VIP
 * dialog is shown and returns null. The tests check the paged won-tips strip, which section opens
 * for which expiry, which endpoint fills each list, and that a section expiring after it was
 * opened closes with its dialog. slowBodies makes sure page 2 of a list is not read on the main
 * thread.
 */
package com.dalrolin.xtips

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrolin.xtips.TestSupport.backend
import com.dalrolin.xtips.TestSupport.screenTexts
import com.dalrolin.xtips.TestSupport.signedInUser
import com.dalrolin.xtips.TestSupport.slowBodies
import com.dalrolin.xtips.TestSupport.start
import com.dalrolin.xtips.TestSupport.waitFor
import com.dalrolin.xtips.adapters.RCAdapterKupon
import com.dalrolin.xtips.pages.ShopFragment
import com.dalrolin.xtips.pages.VipFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The VIP page of MainActivity and the VIP lists of VipActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class VipTest {
    /**
     * Expiries are epoch seconds; running is one day ahead, expired one minute past.
     */
    private val now get() = System.currentTimeMillis() / 1000
    private val running get() = now + 86_400
    private val expired get() = now - 60

    @Before
    fun setUp() {
        backend()
    }

    /**
     * Starts MainActivity and switches it to the VIP page, returning both.
     */
    private fun vipPage(): Pair<MainActivity, Fragment> =
        start(MainActivity::class.java).let { main -> main to TestSupport.page(main, R.id.vipFragment) }

    /** Clicks [button]: the VipActivity intent it starts, or null when it shows the VIP dialog instead. */
    private fun click(main: MainActivity, page: Fragment, button: Int): Intent? {
        // Resetting dialogs first makes the latest dialog the one this click opened.
        ShadowDialog.reset()
        page.requireView().findViewById<View>(button).performClick()
        val started = shadowOf(main).nextStartedActivity
        // No activity started, so the click must have shown the VIP dialog with its description
        // text.
        if (started == null) {
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing && main.getString(R.string.vipSectionDes) in TestSupport.texts(dialog.window!!.decorView))
            return null
        }
        assertEquals(VipActivity::class.java.name, started.component!!.className)
        return started
    }

    /**
     * Buttons in the order ovun, htft, odds, mvip; each gives its vip_id, or null where it opened
     * the dialog.
     */
    private fun vipIds(main: MainActivity, page: Fragment) =
        listOf(R.id.ovunBtn, R.id.htftBtn, R.id.oddsBtn, R.id.mvipBtn).map { click(main, page, it)?.getIntExtra("vip_id", -1) }

    /**
     * Builds VipActivity from the captured intent, since Robolectric does not start it by itself.
     */
    private fun vipActivity(intent: Intent) = Robolectric.buildActivity(VipActivity::class.java, intent).setup().get()

    @Test
    fun vipPageShowsWonStripAndOpensRunningSectionOrShop() {
        signedInUser("htft" to running)
        val (main, page) = vipPage()
        val strip = page.requireView().findViewById<RecyclerView>(R.id.RCviewKupon)
        // The first page holds 10 items; waiting for layout too lets the scroll below act on real
        // children.
        waitFor("won strip") { (strip.adapter?.itemCount ?: 0) == 10 && !strip.isLayoutRequested }
        // The won strip's first entry comes from the backend with id 501.
        assertEquals(501, (strip.adapter as RCAdapterKupon).data[0].id)
        assertTrue(screenTexts(main).any { it.endsWith("#1") })
        // Bodies on this path are held two seconds, and the block fails if the main looper was
        // blocked for 1.5 seconds or more.
        slowBodies("/getWonData/") {
            // Scrolling far to the end loads page 2, which brings the count from 10 to 12.
            strip.scrollBy(100_000, 0)
            waitFor("the strip's page 2") { strip.adapter?.itemCount == 12 }
        }

        // A running htft opens VipActivity with vip_id 1.
        assertEquals(1, click(main, page, R.id.htftBtn)!!.getIntExtra("vip_id", -1))
        // ovun is not running, so its button shows the dialog, whose positive button leads to the
        // shop.
        assertNull(click(main, page, R.id.ovunBtn))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("shop") { main.supportFragmentManager.fragments.any { it is ShopFragment && it.isVisible } }
    }

    @Test
    fun vipButtonsFollowTheirOwnExpiry() {
        signedInUser("ovun" to running, "htft" to expired, "twoh" to running, "plat" to expired)
        // Each button follows only its own field: twoh drives oddsBtn and plat drives mvipBtn,
        // giving ids 0 to 3 in that order.
        vipPage().let { (main, page) -> assertEquals(listOf(0, null, 2, null), vipIds(main, page)) }
        signedInUser("ovun" to expired, "htft" to running, "twoh" to expired, "plat" to running)
        vipPage().let { (main, page) -> assertEquals(listOf(null, 1, null, 3), vipIds(main, page)) }
    }

    @Test
    fun vipActivityLoadsEachSectionFromItsEndpoint() {
        signedInUser("ovun" to running, "htft" to running, "twoh" to running, "plat" to running)
        val (main, page) = vipPage()
        // Each section's list is filled from its own endpoint, whose first item id is 701, 801,
        // 901 and 1001 in turn.
        for ((button, firstId) in listOf(R.id.ovunBtn to 701, R.id.htftBtn to 801, R.id.oddsBtn to 901, R.id.mvipBtn to 1001)) {
            val vip = vipActivity(click(main, page, button)!!)
            val list = vip.findViewById<RecyclerView>(R.id.RCview)
            waitFor("list $firstId") { (list.adapter?.itemCount ?: 0) > 0 }
            assertEquals(firstId, (list.adapter as RCAdapterKupon).data[0].id)
            assertTrue(screenTexts(vip).any { it.endsWith("#1") })
        }
        val vip = vipActivity(click(main, page, R.id.ovunBtn)!!)
        val list = vip.findViewById<RecyclerView>(R.id.RCview)
        // Page 1 must be laid out before scrolling, or the scroll has no children to move.
        waitFor("page 1") { list.adapter?.itemCount == 10 && !list.isLayoutRequested }
        slowBodies("/getOvunData/") {
            list.run { scrollBy(0, -1); scrollBy(0, 100_000) }
            waitFor("page 2") { list.adapter?.itemCount == 12 && !list.isLayoutRequested }
        }
        // After page 2 is appended, the first visible item must not be back at the top.
        assertTrue("page 2 keeps the list where it was", (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0)
    }

    @Test
    fun expiredSectionClosesWithItsDialog() {
        val uid = signedInUser("htft" to running)
        val (main, page) = vipPage()
        // The intent is captured while htft is running, and the expiry is moved into the past
        // before VipActivity starts.
        val opened = click(main, page, R.id.htftBtn)!!
        TestSupport.user(uid).child("htft").writeNow(expired)
        val vip = vipActivity(opened)
        // VipActivity must notice the expiry on its own and show the VIP dialog.
        waitFor("not_vip dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(vip.getString(R.string.vipSectionDes) in TestSupport.texts(dialog.window!!.decorView))
        // Dismissing the dialog with its negative button finishes VipActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor("VipActivity closed") { vip.isFinishing }
    }
}
