/*
 * Runs every list screen reached from home against the backend. Each Case ties a home button to
 * the RecyclerView id it opens, to the request path its pages come from and to the row count once
 * all pages are in. checkLoading drives the shared cycle of failure, retry, paging, end of data
 * and refresh, and it counts page requests by reading page numbers off the backend's request log.
 * The buy tests go through the buy panel, the confirm dialog and the stored credit. The last test
 * binds adapters by hand to check that reused holders reset their views.
 */
package com.dalrolin.xtips

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrolin.xtips.adapters.RCAdapter
import com.dalrolin.xtips.adapters.RCAdapterKupon
import com.dalrolin.xtips.adapters.RCAdapterNews
import com.dalrolin.xtips.adapters.RcAdapterPaidKupon
import com.dalrolin.xtips.data.KuponData
import com.dalrolin.xtips.data.MacData
import com.dalrolin.xtips.data.NewsData
import com.dalrolin.xtips.data.PaidKuponData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalrolin.xtips.TestSupport.field
import com.dalrolin.xtips.TestSupport.offline
import com.dalrolin.xtips.TestSupport.screenTexts
import com.dalrolin.xtips.TestSupport.signedInUser
import com.dalrolin.xtips.TestSupport.slowBodies
import com.dalrolin.xtips.TestSupport.start
import com.dalrolin.xtips.TestSupport.texts
import com.dalrolin.xtips.TestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The tip and coupon lists reached from the home screen, their paging and buying. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ListsTest {
    /**
     * total is the row count after page 2, since page 3 brings null_data. For example, free's 13
     * means page 1 gives 10 rows and page 2 gives 3.
     */
    private class Case(val button: Int, val list: Int, val path: String, val total: Int)

    /**
     * path is matched as a substring of each logged request, so the host part keeps paid and kupon
     * apart although both fetch getPaidData.
     */
    private val free = Case(R.id.freebut, R.id.RCview, "api.sample-host.example/getFreeData/en/", 13)
    private val paid = Case(R.id.credibut, R.id.RCviewPaid, "api.service-host.example/getPaidData/", 14)
    private val kupon = Case(R.id.kuponbut, R.id.RCviewKupon, "api.service.example/getPaidData/", 12)
    private val paidKupon = Case(R.id.credikuponbut, R.id.RCviewPaid, "api.coupon-host.example/getPaidKuponData/", 12)
    private val wonMac = Case(R.id.winmac, R.id.RCview, "api.matchserver.example/getWonsData/", 12)
    private val won = Case(R.id.winkup, R.id.RCviewKupon, "api.sample-host.example/getWonData/", 12)

    private val backend = TestSupport.backend()

    private fun screen(a: MainActivity): Fragment {
        val fm = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        /**
         * fragments[0] throws if the host has no fragment yet, so callers wait for home first.
         */
        return fm.primaryNavigationFragment ?: fm.fragments[0]
    }

    /** Starts the app on the home screen and taps the button of [case]; returns its list. */
    private fun open(a: MainActivity, case: Case): RecyclerView {
        waitFor("home") { (screen(a) as? HomeFragment)?.view != null }
        screen(a).requireView().findViewById<View>(case.button).performClick()
        lateinit var list: RecyclerView
        // also stores the found list as the condition turns true, so no second lookup is needed.
        waitFor("the list") { screen(a).view?.findViewById<RecyclerView>(case.list)?.also { list = it } != null }
        return list
    }

    /**
     * A matching count is not enough on its own; layout must also be done, so views for the new
     * rows exist.
     */
    private fun rows(list: RecyclerView, count: Int) =
        waitFor("$count rows") { list.adapter?.itemCount == count && !list.isLayoutRequested }

    private fun row(list: RecyclerView, position: Int): View {
        // Scrolls first, because a holder exists only for a laid-out row.
        list.scrollToPosition(position)
        waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun pages(mark: Int, case: Case) =
        backend.requests.drop(mark).filter { case.path in it }.map { it.substringBefore(" ->").substringAfterLast('/').toInt() }

    private fun alertDialog(): AlertDialog {
        waitFor("a dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun dialogTexts(d: AlertDialog) = texts(d.window!!.decorView)

    /** Taps the buy panel of the row at [position], checks the asked price and confirms. */
    private fun buy(a: MainActivity, list: RecyclerView, position: Int, price: Int) {
        val buyPanel = row(list, position).findViewById<View>(R.id.buyLy)
        assertEquals(View.VISIBLE, buyPanel.visibility)
        buyPanel.performClick()
        val ask = alertDialog()
        // The message must be purchaseDes formatted with the price, so the dialog asks for the
        // row's own price.
        assertTrue(dialogTexts(ask).contains(a.getString(R.string.purchaseDes, price)))
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * A failed first load shows the error dialog whose retry loads page 1; scrolling to the end
     * loads the next pages until null_data, after which scrolling loads nothing; pull to refresh
     * reloads page 1 alone and lets scrolling load page 2 again.
     */
    private fun checkLoading(case: Case): RecyclerView {
        signedInUser()
        val a = start(MainActivity::class.java)
        // Offline before opening, so the first load fails and shows the error dialog.
        offline.set(true)
        val list = open(a, case)
        val error = alertDialog()
        // Title, message and retry button, in that order.
        assertEquals(listOf(a.getString(R.string.error), a.getString(R.string.errorGet), a.getString(R.string.retry)), dialogTexts(error))
        offline.set(false)
        // Requests logged from here on are the ones pages() counts.
        val mark = backend.requests.size
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        rows(list, 10)

        // Whichever of the two loading-footer ids this screen uses.
        val loadingMore = screen(a).requireView().let { it.findViewById(R.id.loadingMore) ?: it.findViewById<View>(R.id.loadingMorePaid) }
        // Moving up one pixel first means that a list already at its end still scrolls down, and
        // the scroll listener sees it.
        fun scrollToEnd() = list.run { scrollBy(0, -1); scrollBy(0, 100_000) }
        // The path without its host is slowed while page 2 loads.
        slowBodies("/" + case.path.substringAfter('/')) {
            scrollToEnd()
            rows(list, case.total)
        }
        // Appending page 2 must not reset the scroll to the top.
        assertTrue("page 2 keeps the list where it was", (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0)
        scrollToEnd()
        // Page 3 answers null_data, so exactly pages 1 to 3 are requested and the footer is
        // hidden.
        waitFor("null_data") { pages(mark, case) == listOf(1, 2, 3) && loadingMore.visibility == View.GONE }
        scrollToEnd()
        assertEquals(View.GONE, loadingMore.visibility)

        val swipe = list.parent as SwipeRefreshLayout
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        rows(list, 10)
        assertEquals(false, swipe.isRefreshing)
        scrollToEnd()
        rows(list, case.total)
        // Refresh restarts at page 1 and clears the end-of-data state, so scrolling requests page
        // 2 again.
        assertEquals(listOf(1, 2, 3, 1, 2), pages(mark, case))
        return list
    }

    /** A buy that can't reach the server shows the error dialog, whose retry reloads the list. */
    private fun buyFailsOffline(a: MainActivity, list: RecyclerView, position: Int, price: Int) {
        // Tries the buy offline on a row that is still locked; the errorGet dialog must appear.
        offline.set(true)
        buy(a, list, position, price)
        assertTrue(dialogTexts(alertDialog()).contains(a.getString(R.string.errorGet)))
        offline.set(false)
    }

    @Test
    fun freeTipsShowTheirRowsPageToTheEndAndRefresh() {
        val first = row(checkLoading(free), 0)
        // The row's texts in view order; the two score fields show "-" here, where the won-matches
        // list shows digits.
        assertEquals(listOf("Premier League", "10.12.2024 15:30", "Arsenal", "-", "-", "Everton", "1.85", "FT 1"), texts(first))
    }

    @Test
    fun theOtherListsRetryAfterAFailedLoadPageToNullDataAndRefresh() {
        for (case in listOf(paid, kupon, paidKupon, wonMac, won)) checkLoading(case)
    }

    @Test
    fun paidTipBuyUnlocksTheRowOrIsRefusedForAFinishedGameOrTooLittleCredit() {
        // 25 credit covers the 15 tip and leaves 10, which is too little for the 25 tip at row 3.
        val uid = signedInUser("credit" to 25L)
        val a = start(MainActivity::class.java)
        val list = open(a, paid)
        rows(list, 10)
        val locked = row(list, 0)
        assertEquals("Locked", locked.findViewById<TextView>(R.id.ratioText).text)
        assertEquals("15", locked.findViewById<TextView>(R.id.priceText).text)

        slowBodies("/buy/") {
            buy(a, list, 0, 15)
            // Credit drops 25 - 15 = 10, and purchasedIDs turns from "0" into "201".
            waitFor("the purchase") { field(uid, "credit") == 10L && field(uid, "purchasedIDs") == "201" }
        }
        waitFor("the unlocked row") { row(list, 0).findViewById<View>(R.id.buyLy).visibility == View.GONE }
        assertEquals("1.85", row(list, 0).findViewById<TextView>(R.id.ratioText).text)
        assertEquals("10", a.findViewById<TextView>(R.id.tvCredits).text)
        assertTrue(screenTexts(a).contains(a.getString(R.string.purchaseSuccessful)))

        row(list, 1).findViewById<View>(R.id.buyLy).performClick() // a finished game
        assertTrue(dialogTexts(alertDialog()).contains(a.getString(R.string.gameFinished)))

        buy(a, list, 3, 25)
        waitFor("the refusal") { screenTexts(a).contains(a.getString(R.string.insufficientCredit)) }
        assertEquals(10L, field(uid, "credit"))
        // Refused for credit, so the row stays locked and can be tried again offline.
        assertEquals(View.VISIBLE, row(list, 3).findViewById<View>(R.id.buyLy).visibility)
        buyFailsOffline(a, list, 3, 25)
    }

    @Test
    fun kuponListShowsItsRowsAndBuysOne() {
        val uid = signedInUser()
        val a = start(MainActivity::class.java)
        val list = open(a, kupon)
        rows(list, 10)
        // Before purchase, the result fields read Locked, followed by the buy label and the price
        // 10.
        assertEquals(listOf("Premier League", "10.12.2024 15:30", "Arsenal", "-", "-", "Everton", "Locked", "Locked", "Satın al", "10"),
            texts(row(list, 0)))
        slowBodies("/buy/") {
            buy(a, list, 0, 10)
            // 90 after a buy of 10 means the default credit from signedInUser is 100 here.
            waitFor("the purchase") { field(uid, "credit") == 90L }
        }
        waitFor("the unlocked row") { row(list, 0).findViewById<View>(R.id.buyLy).visibility == View.GONE }
        assertEquals("FT 1", row(list, 0).findViewById<TextView>(R.id.infoText).text)
        buyFailsOffline(a, list, 3, 10)
    }

    @Test
    fun paidCouponsShowTheirRowsAndBuyOne() {
        val uid = signedInUser()
        val a = start(MainActivity::class.java)
        val list = open(a, paidKupon)
        rows(list, 10)
        assertTrue(texts(row(list, 0)).containsAll(listOf("Premier League", "3-match coupon", "15:30", "20")))
        slowBodies("/buy/") {
            buy(a, list, 0, 20)
            waitFor("the purchase") { field(uid, "credit") == 80L && field(uid, "purchasedIDs") == "401" }
        }
        waitFor("the bought coupon") {
            row(list, 0).let {
                it.findViewById<View>(R.id.buyLy).visibility == View.GONE && it.findViewById<ImageView>(R.id.flag1).drawable != null
            }
        }
        // Row 6 costs 30, unlike row 0's 20.
        buyFailsOffline(a, list, 6, 30)
    }

    @Test
    fun wonCouponsAndWonMatchesShowTheirRows() {
        signedInUser()
        val a = start(MainActivity::class.java)
        val matches = open(a, wonMac)
        rows(matches, 10)
        assertEquals(listOf("Premier League", "10.12.2024 15:30", "Arsenal", "1", "0", "Everton", "1.85", "FT 1"), texts(row(matches, 0)))
        a.findViewById<View>(R.id.homeFragment).performClick() // bottom navigation: home
        val coupons = open(a, won)
        rows(coupons, 10)
        // Row 0 shows only its title, while row 1 also shows the buy label.
        assertEquals(listOf("Winning Coupon #1"), texts(row(coupons, 0)))
        assertEquals(listOf("Winning Coupon #2", "Satın al"), texts(row(coupons, 1)))
    }

    /** A row holder reused for another row shows that row's panels alone, and an empty image path loads nothing. */
    @Test
    fun reusedRowHoldersShowOnlyTheirOwnRow() {
        // A bare activity is enough as a context, since the adapters are bound by hand.
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(a)
        val none = object : ItemClickListener {
            override fun onClick(id: Int, price: Int, result: Int) {}
        }

        // Row 1 has a price and row 2 is free, so binding row 2 into row 1's holder must hide the
        // buy panel.
        val tips = RCAdapter(mutableListOf(MacData(1, price = 15), MacData(2, price = 0)), a, none)
        val tip = tips.onCreateViewHolder(parent, 0)
        tips.onBindViewHolder(tip, 0)
        tips.onBindViewHolder(tip, 1)
        assertEquals(View.GONE, tip.buyLy.visibility)

        val kupons = RCAdapterKupon(mutableListOf(KuponData(1, price = 10), KuponData(2, price = 0)), a, none)
        val kupon = kupons.onCreateViewHolder(parent, 0)
        kupons.onBindViewHolder(kupon, 0)
        kupons.onBindViewHolder(kupon, 1)
        assertEquals(View.GONE, kupon.buyLy.visibility)

        // Row 2 is already bought. After binding it, the flag and first result image are visible,
        // and rebinding row 1 must show leftyer and rightyer.
        val paid = RcAdapterPaidKupon(listOf(PaidKuponData(1, price = 20), PaidKuponData(2, price = 20, userBought = 1)), a, none)
        val coupon = paid.onCreateViewHolder(parent, 0)
        paid.onBindViewHolder(coupon, 0)
        paid.onBindViewHolder(coupon, 1)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(coupon.flag.visibility, coupon.resultImage1.visibility))
        paid.onBindViewHolder(coupon, 0)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(coupon.leftyer.visibility, coupon.rightyer.visibility))

        val news = RCAdapterNews(mutableListOf(NewsData(1, "news")), a, none)
        // Passes as long as this bind does not throw.
        news.onBindViewHolder(news.onCreateViewHolder(parent, 0), 0)
    }
}
