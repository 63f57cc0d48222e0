package com.dalrolin.xtips

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer
import java.util.UUID

/** Shared steps of the tests: the backend on loopback, users, waiting, and reading screens. */
object TestSupport {
    const val PASSWORD = "secret12"

    /**
     * Starts the backend replacement, and Picasso's provider, which Android creates from the merged
     * manifest with the process and Robolectric does not.
     */
    fun backend(): BackendServer = BackendServer.startShared().also {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.dalrolin.xtips.com.squareup.picasso")
    }

    /** Picks [item] in the main screen's bottom navigation and returns the page it shows. */
    fun page(main: MainActivity, item: Int): Fragment {
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = item
        var page: Fragment? = null
        waitFor("page $item") {
            page = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                .childFragmentManager.fragments.firstOrNull { it.view != null }
            page?.javaClass?.simpleName.equals(main.resources.getResourceEntryName(item), ignoreCase = true)
        }
        return page!!
    }

    /** Runs the main looper until [done] holds, while network answers come back on other threads. */
    fun waitFor(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Lets pending work finish for a while when there is nothing to wait for. */
    fun settle(ms: Long = 600) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Signs in a new account whose users/<uid> record holds [fields] over the sign-up defaults. */
    fun signedInUser(vararg fields: Pair<String, Any?>): String {
        FirebaseAuth.getInstance().signOut()
        val email = "u${UUID.randomUUID().toString().take(8)}@mail.example"
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, PASSWORD)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val record = mutableMapOf<String, Any?>(
            "id" to 1L, "name" to "Ada", "surname" to "Lovelace", "email" to email, "credit" to 100L,
            "earnlast" to 0L, "htft" to 0L, "ovun" to 0L, "twoh" to 0L, "plat" to 0L,
            "htft_sku" to "0", "ovun_sku" to "0", "twoh_sku" to "0", "plat_sku" to "0", "purchasedIDs" to "0"
        )
        record.putAll(fields)
        user(uid).writeNow(record)
        settle(100)
        return uid
    }

    fun user(uid: String) = FirebaseDatabase.getInstance().reference.child("users").child(uid)

    fun field(uid: String, name: String): Any? = user(uid).child(name).readNow()

    fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /** The texts of every shown TextView under [view], Alerter banners included. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenTexts(activity: Activity) = texts(activity.window.decorView)
}
