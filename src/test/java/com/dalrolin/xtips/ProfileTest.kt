/*
 * Robolectric tests of the profile page, opened from MainActivity's bottom navigation for a fresh
 * account. The tests read the page's texts and which subscription cards are visible. Then they
 * write to the user's database record and check that the page follows without reopening. A last
 * test checks that the page's log-out button signs out and opens the sign-in screen.
 */
package com.dalrolin.xtips

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.dalrolin.xtips.TestSupport.backend
import com.dalrolin.xtips.TestSupport.field
import com.dalrolin.xtips.TestSupport.signedInUser
import com.dalrolin.xtips.TestSupport.start
import com.dalrolin.xtips.TestSupport.user
import com.dalrolin.xtips.TestSupport.waitFor
import com.dalrolin.xtips.pages.ProfileFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The profile page, reached through the bottom navigation. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ProfileTest {

    @Before
    fun setUp() {
        // Starts each test with the shared backend online and Picasso reset.
        backend()
    }

    /** Opens the profile page through the bottom navigation; returns the page's view. */
    private fun openProfile(main: MainActivity): View {
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).findViewById<View>(R.id.profileFragment).performClick()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The page is ready only once the primary navigation fragment is a ProfileFragment.
        waitFor("profile page") { host.childFragmentManager.primaryNavigationFragment is ProfileFragment }
        return host.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    /**
     * Reads a TextView under this view as a plain string.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun profileShowsUserAndSubscriptionCardsFollowingExpiries() {
        // Expiry in epoch seconds, ten days from now: now plus 864000.
        val expiry = System.currentTimeMillis() / 1000 + 10 * 86_400
        val uid = signedInUser("credit" to 42L, "ovun" to expiry, "ovun_sku" to "ovun_1m")
        val profile = openProfile(start(MainActivity::class.java))

        // Name and surname come from the signedInUser defaults.
        waitFor("profile data") { profile.text(R.id.userNameText) == "Ada" }
        assertEquals("Lovelace", profile.text(R.id.surnameText))
        assertEquals(field(uid, "email"), profile.text(R.id.userEmailText))
        assertEquals("42", profile.text(R.id.tvCredits))
        // A running ovun shows its active label and hides its inactive card.
        assertEquals(listOf(true, false), listOf(profile.shown(R.id.purchaseHistoryLabel), profile.shown(R.id.pasifvip)))
        // twoh is still 0, so the odds section shows its inactive card instead.
        assertEquals(listOf(false, true), listOf(profile.shown(R.id.purchaseHistoryLabelodds), profile.shown(R.id.pasifvip1)))
        // The page shows the end date as the expiry seconds times 1000, formatted as
        // day/month/year in the default locale.
        val endDate = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(expiry * 1000))
        assertEquals(endDate, profile.text(R.id.tvSubscriptionEndDate))

        // Ending ovun and starting twoh with the same expiry must swap both sections' cards while
        // the page stays open.
        user(uid).child("ovun").writeNow(0L)
        user(uid).child("twoh").writeNow(expiry)
        waitFor("cards to swap") { profile.shown(R.id.pasifvip) && profile.shown(R.id.purchaseHistoryLabelodds) }
        assertEquals(false, profile.shown(R.id.purchaseHistoryLabel))
        assertEquals(false, profile.shown(R.id.pasifvip1))
        assertEquals(endDate, profile.text(R.id.tvSubscriptionEndDateodds))
    }

    @Test
    fun profileLogOutOpensSignIn() {
        signedInUser()
        val main = start(MainActivity::class.java)
        // No wait follows the click, so sign-out and the start of SignActivity must happen within
        // the click itself.
        openProfile(main).findViewById<View>(R.id.logOutButton).performClick()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(SignActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }
}
