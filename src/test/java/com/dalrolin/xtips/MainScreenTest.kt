/*
 * Robolectric tests of MainActivity as a signed-in user sees it, each run against the loopback
 * backend that setUp starts afresh. Each test signs in a new account and starts the activity. It
 * then drives it through clicks, back presses, menu items or database writes, and pumps the main
 * looper with waitFor until the screen catches up. Covered are the loading dialog, the live credit
 * count and ad banner, back navigation, bottom navigation, logout and the hand-over to the splash
 * screen when nobody is signed in.
 */
package com.dalrolin.xtips

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.dalrolin.xtips.TestSupport.backend
import com.dalrolin.xtips.TestSupport.settle
import com.dalrolin.xtips.TestSupport.signedInUser
import com.dalrolin.xtips.TestSupport.start
import com.dalrolin.xtips.TestSupport.user
import com.dalrolin.xtips.TestSupport.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

/** The main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MainScreenTest {

    @Before
    fun setUp() {
        // Resets the shared backend, Picasso and the offline switch, so no test sees another's
        // network state.
        backend()
    }

    @Test
    fun mainShowsLoadingCreditsFromDatabaseAndAdBanner() {
        // The record starts with 70 credits in place of the default 100, so the first wait proves
        // the screen read the database.
        val uid = signedInUser("credit" to 70L)
        val main = start(MainActivity::class.java)
        // The loading dialog must close on its own once the data has arrived; the wait fails after
        // ten seconds otherwise.
        waitFor("loading dialog to go") { !main.loadingDialog.isAdded }
        // The loading dialog is recognised by its imgLoading view; exactly one such dialog, now
        // hidden, means it was shown once and not stacked twice.
        val loading = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.imgLoading) != null }
        assertEquals(1, loading.size)
        assertFalse(loading[0].isShowing)

        val credits = main.findViewById<TextView>(R.id.tvCredits)
        waitFor("credits 70") { credits.text.toString() == "70" }
        // A write after start must reach the screen, so credits follow the database live rather
        // than being read once.
        user(uid).child("credit").writeNow(125L)
        waitFor("credits 125") { credits.text.toString() == "125" }

        val ad = main.findViewById<ImageView>(R.id.adImageView)
        // Both the drawable and the tag must be set before the click means anything.
        waitFor("ad image") { ad.drawable != null && ad.tag != null }
        ad.performClick()
        // The click has to start a VIEW intent whose URI is the ad record's click_url on the
        // backend.
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse(backend().data.getAsJsonObject("ad").get("click_url").asString), view.data)
    }

    /** Back from a list opens the main screen again on home; back from home leaves it, and it stops following the database. */
    @Test
    fun backReturnsHomeFromAListAndLeavesFromHome() {
        val uid = signedInUser("credit" to 70L)
        val fromList = start(MainActivity::class.java)
        val host = fromList.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The home page's view must exist before its freebut button can be clicked.
        waitFor("home") { host.childFragmentManager.primaryNavigationFragment?.view != null }
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.freebut).performClick()
        waitFor("free tips") { host.navController.currentDestination?.id == R.id.freeFragment }
        // Back from the free list finishes this activity and starts a fresh MainActivity, rather
        // than popping the navigation stack.
        fromList.onBackPressed()
        assertTrue(fromList.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(fromList).nextStartedActivity?.component?.className)

        // A controller is kept so the activity can later be paused, stopped and destroyed in
        // order.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val credits = main.findViewById<TextView>(R.id.tvCredits)
        waitFor("credits 70") { credits.text.toString() == "70" }
        main.onBackPressed()
        assertTrue(main.isFinishing)
        // Back from home starts nothing; the activity just finishes.
        assertNull(shadowOf(main).nextStartedActivity)
        // After destroy, a credit write plus a settle period must leave 70 on screen, which shows
        // the database listener was removed.
        controller.pause().stop().destroy()
        user(uid).child("credit").writeNow(125L)
        settle()
        assertEquals("70", credits.text.toString())
    }

    @Test
    fun bottomNavReachesEveryDestination() {
        signedInUser()
        val main = start(MainActivity::class.java)
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.homeFragment, host.navController.currentDestination?.id)
        // Each menu item is paired with the simple class name of the page it must show; home comes
        // last, to check the return to the start page.
        val pages = listOf(
            R.id.vipFragment to "VipFragment", R.id.shopFragment to "ShopFragment",
            R.id.profileFragment to "ProfileFragment", R.id.homeFragment to "HomeFragment"
        )
        for ((item, page) in pages) {
            nav.findViewById<View>(item).performClick()
            // Waits on the fragment's class name, since the new page is created after the click
            // returns.
            waitFor(page) { host.childFragmentManager.primaryNavigationFragment?.javaClass?.simpleName == page }
            assertEquals(item, host.navController.currentDestination?.id)
            assertEquals(item, nav.selectedItemId)
        }
    }

    @Test
    fun logoutFromToolbarMenuAsksThenSignsOutToSignIn() {
        val uid = signedInUser()
        val main = start(MainActivity::class.java)

        // Robolectric invokes the toolbar's logout item as if the user had chosen it.
        shadowOf(main).clickMenuItem(R.id.action_logout)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Negative closes the dialog, leaving the same user signed in and the activity open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor("dialog closed") { !dialog.isShowing }
        assertEquals(uid, FirebaseAuth.getInstance().currentUser?.uid)
        assertFalse(main.isFinishing)

        shadowOf(main).clickMenuItem(R.id.action_logout)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Positive signs out, opens SignActivity and finishes this one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("sign-out") { FirebaseAuth.getInstance().currentUser == null }
        assertEquals(SignActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun mainWithoutSignedInUserHandsOverToSplash() {
        // Signing out first makes sure no user is current when the activity starts; it must then
        // send the user to SplashActivity and finish.
        FirebaseAuth.getInstance().signOut()
        val main = start(MainActivity::class.java)
        val next = shadowOf(main).nextStartedActivity
        assertNotNull(next)
        assertEquals(SplashActivity::class.java.name, next.component?.className)
        assertTrue(main.isFinishing)
    }
}
