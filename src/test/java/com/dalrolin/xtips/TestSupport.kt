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
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/** Shared steps of the tests: the backend on loopback, users, waiting, and reading screens. */
object TestSupport {
    const val PASSWORD = "secret12"

    /** While this holds, every backend request fails, as with no network. */
    val offline = AtomicBoolean(false)
    private lateinit var server: BackendServer
    private var longestIdleMs = 0L

    /**
     * Starts the backend replacement, and Picasso's provider, which Android creates from the merged
     * manifest with the process and Robolectric does not; the network starts online. Picasso starts
     * anew too, as in a new process: Robolectric empties the loopers between tests, which can leave
     * the old one waiting on a load whose answer was dropped.
     */
    fun backend(): BackendServer = BackendServer.startShared().also {
        server = it
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.dalrolin.xtips.com.squareup.picasso")
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        offline.set(false)
        if (it.server.dispatcher !is Network) it.server.dispatcher = Network(it.server.dispatcher)
    }

    /** Drops each request inside its tunnel while [offline] holds; pooled connections fail too. */
    private class Network(val router: Dispatcher) : Dispatcher() {
        override fun peek() = router.peek()
        override fun dispatch(request: RecordedRequest): MockResponse =
            if (offline.get() && request.method != "CONNECT") MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
            else router.dispatch(request)
    }

    /**
     * Runs [block] while the backend's answer to each request whose path starts with [path] is what
     * [answer] makes, given the real answer as a function.
     */
    fun <T> answering(path: String, answer: (() -> MockResponse) -> MockResponse, block: () -> T): T {
        val router = server.server.dispatcher
        server.server.dispatcher = object : Dispatcher() {
            override fun peek() = router.peek()
            override fun dispatch(request: RecordedRequest) =
                if (request.path.orEmpty().startsWith(path)) answer { router.dispatch(request) } else router.dispatch(request)
        }
        try {
            return block()
        } finally {
            server.server.dispatcher = router
        }
    }

    /**
     * Runs [block] while the backend holds back each body answering [path] for two seconds, and
     * fails if the main looper was held that long, as when the body is read on the main thread.
     */
    fun slowBodies(path: String, block: () -> Unit) {
        longestIdleMs = 0
        answering(path, { it().setBodyDelay(2, TimeUnit.SECONDS) }, block)
        assertTrue("the main thread waited $longestIdleMs ms for a body", longestIdleMs < 1500)
    }

    private fun idle() {
        val start = System.nanoTime()
        shadowOf(Looper.getMainLooper()).idle()
        longestIdleMs = maxOf(longestIdleMs, (System.nanoTime() - start) / 1_000_000)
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
            idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Lets pending work finish for a while when there is nothing to wait for. */
    fun settle(ms: Long = 600) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            idle()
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
