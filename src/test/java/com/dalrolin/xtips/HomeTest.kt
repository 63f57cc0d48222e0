/*
 * Checks MainActivity's home fragment against the backend: the news slider filling, each list
 * button reaching its fragment and the social button's view intent. It also covers the credit-earn
 * button's success, refusal, server-error, offline and late-answer paths. screen finds the
 * fragment the navigation host currently shows. home waits until that fragment is a HomeFragment
 * with a view, so every lookup runs on the live home view after navigating back.
 */
package com.dalrolin.xtips

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.dalrolin.xtips.TestSupport.field
import com.dalrolin.xtips.TestSupport.answering
import com.dalrolin.xtips.TestSupport.offline
import com.dalrolin.xtips.TestSupport.slowBodies
import com.dalrolin.xtips.TestSupport.user
import com.dalrolin.xtips.TestSupport.settle
import com.dalrolin.xtips.TestSupport.signedInUser
import com.dalrolin.xtips.TestSupport.start
import com.dalrolin.xtips.TestSupport.texts
import com.dalrolin.xtips.TestSupport.waitFor
import com.dalrolin.xtips.pages.FreeFragment
import com.dalrolin.xtips.pages.KuponFragment
import com.dalrolin.xtips.pages.PaidFragment
import com.dalrolin.xtips.pages.PaidKuponFragment
import com.dalrolin.xtips.pages.WonFragment
import com.dalrolin.xtips.pages.WonMacFragment
import com.smarteist.autoimageslider.SliderView
import okhttp3.mockwebserver.MockResponse
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The home screen's news slider, list buttons, social link and credit earning. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class HomeTest {
    /**
     * Kept so tests can search the backend's request log, whose text entries carry the path and
     * the status after "->".
     */
    private val backend = TestSupport.backend()

    private fun screen(a: MainActivity): Fragment? {
        val fm = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        // Prefers the primary navigation fragment and falls back to the first child fragment when
        // none is set.
        return fm.primaryNavigationFragment ?: fm.fragments.firstOrNull()
    }

    private fun home(a: MainActivity): View {
        waitFor("home") { (screen(a) as? HomeFragment)?.view != null }
        return screen(a)!!.requireView()
    }

    @Test
    fun homeShowsTheNewsAndOpensEveryListAndTheSocialLink() {
        signedInUser()
        val a = start(MainActivity::class.java)
        val slider = home(a).findViewById<SliderView>(R.id.imageSlider)
        // Four pages, plus a loaded image on the visible page, show that the news URLs arrived and
        // Glide ran.
        waitFor("the news pages") {
            slider.sliderAdapter?.getCount() == 4 && slider.findViewById<ImageView>(R.id.myimage)?.drawable != null
        }

        val lists = listOf(
            R.id.freebut to FreeFragment::class.java, R.id.credibut to PaidFragment::class.java,
            R.id.kuponbut to KuponFragment::class.java, R.id.credikuponbut to PaidKuponFragment::class.java,
            R.id.winmac to WonMacFragment::class.java, R.id.winkup to WonFragment::class.java,
        )
        for ((button, list) in lists) {
            home(a).findViewById<View>(button).performClick()
            waitFor(list.simpleName) { list.isInstance(screen(a)) }
            // Each list button lives on the home view, so home is reopened before the next one.
            a.findViewById<View>(R.id.homeFragment).performClick() // bottom navigation: home
        }

        home(a).findViewById<View>(R.id.telegram).performClick()
        val link = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://service.example/redirect.php?to=wp", link.dataString)
    }

    @Test
    fun earningAddsCreditOncePerIntervalAndFailuresAreShown() {
        // Starting at 100 credit makes an earn of 15 show up as 115.
        val uid = signedInUser("credit" to 100L)
        val a = start(MainActivity::class.java)
        val earn = home(a).findViewById<View>(R.id.crediearnbut)
        val toolbarCredit = a.findViewById<TextView>(R.id.tvCredits)

        slowBodies("/checkDateTime") {
            earn.performClick()
            // Both the stored credit and the toolbar text must show 100 + 15 = 115.
            waitFor("the earned credit") { field(uid, "credit") == 115L && toolbarCredit.text == "115" }
        }
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Kredi Kazandınız" }
        // A positive earnlast records the earn time that gates the next earn.
        assertTrue(field(uid, "earnlast") as Long > 0)

        ShadowToast.reset()
        // Notes the log length, so only requests from the second click are searched.
        val mark = backend.requests.size
        earn.performClick()
        // updateLastEarnTime is answered 429 because the interval has not passed. settle then
        // gives any stray credit change or toast time to appear before the assertions check that
        // none did.
        waitFor("the refused earn") { backend.requests.drop(mark).any { "updateLastEarnTime -> 429" in it } }
        settle(300)
        assertEquals(115L, field(uid, "credit"))
        assertNull(ShadowToast.getTextOfLatestToast())

        // Clearing earnlast reopens the interval, so this click reaches /earncredit, which answers
        // 500 here.
        user(uid).child("earnlast").writeNow(0L)
        answering("/earncredit", { MockResponse().setResponseCode(500) }) {
            earn.performClick()
            waitFor("the earn error toast") { ShadowToast.getTextOfLatestToast() == "Kredi Kazanma İşleminde Hata !" }
        }
        assertEquals(115L, field(uid, "credit"))

        // Offline, the earn shows the generic error dialog, and credit stays at 115.
        offline.set(true)
        earn.performClick()
        waitFor("the error dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Bir hata oluştu, lütfen tekrar deneyin."))
        assertEquals(115L, field(uid, "credit"))
        offline.set(false)

        // Leaving home while the check is on its way: the late answer must not crash the app.
        val crashes = CopyOnWriteArrayList<Throwable>()
        // Uncaught exceptions from any thread are collected instead of ending the run, and the
        // previous handler is restored in finally.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            // it() gives the usual answer, delayed one second so it arrives after navigating away
            // to the free list.
            answering("/checkDateTime", { it().setBodyDelay(1, TimeUnit.SECONDS) }) {
                val sent = backend.requests.size
                earn.performClick()
                waitFor("the check") { backend.requests.drop(sent).any { "checkDateTime" in it } }
                home(a).findViewById<View>(R.id.freebut).performClick()
                settle(2000)
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        // Compared to an empty list, so a failure prints the collected exceptions.
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
