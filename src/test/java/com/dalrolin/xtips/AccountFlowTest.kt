/*
 * Drives SplashActivity, IntroActivity, SignActivity and EmailSignActivity under Robolectric
 * against the backend that setUp prepares through backend(). Each test starts an activity, types
 * into its fields by id and clicks. It then polls for the asynchronous result: a started activity
 * read from the shadow, an Alerter banner found among the screen texts, or a changed FirebaseAuth
 * user. The registration tests also read the saved user record, and they slow, cut off or replace
 * backend answers with slowBodies, offline and answering.
 */
package com.dalrolin.xtips

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dalrolin.xtips.TestSupport.PASSWORD
import com.dalrolin.xtips.TestSupport.backend
import com.dalrolin.xtips.TestSupport.answering
import com.dalrolin.xtips.TestSupport.field
import com.dalrolin.xtips.TestSupport.offline
import com.dalrolin.xtips.TestSupport.screenTexts
import com.dalrolin.xtips.TestSupport.signedInUser
import com.dalrolin.xtips.TestSupport.slowBodies
import com.dalrolin.xtips.TestSupport.start
import com.dalrolin.xtips.TestSupport.user
import com.dalrolin.xtips.TestSupport.waitFor
import com.google.firebase.auth.FirebaseAuth
import java.util.UUID
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Start, intro, sign-in and registration. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AccountFlowTest {

    /**
     * Calls backend() before every test; its return value is not used here.
     */
    @Before
    fun setUp() {
        backend()
    }

    /**
     * Consumes the next started activity, so a second call sees the following start or null.
     * peekNextStartedActivity is used where a wait must not consume it.
     */
    private fun opened(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * The random 8-character part makes each call's e-mail differ, so a registration is not
     * expected to meet an account made earlier.
     */
    private fun newEmail() = "n${UUID.randomUUID().toString().take(8)}@mail.example"

    /** Waits for an Alerter banner with [text] on [activity]. */
    private fun banner(activity: Activity, text: String) {
        // Polls instead of asserting once, because a banner shows only after the click handler and
        // any backend reply have run.
        waitFor("banner '$text'") { text in screenTexts(activity) }
    }

    @Test
    fun splashOpensIntroWhenSignedOutAndMainWhenSignedIn() {
        // Signed out first, so the splash takes the intro branch whatever an earlier test left
        // behind.
        FirebaseAuth.getInstance().signOut()
        val out = start(SplashActivity::class.java)
        assertEquals(IntroActivity::class.java.name, opened(out))
        assertTrue(out.isFinishing)

        // After signedInUser there is a current user, so the second splash takes the MainActivity
        // branch.
        signedInUser()
        assertEquals(MainActivity::class.java.name, opened(start(SplashActivity::class.java)))
    }

    @Test
    fun introStepsForwardAndBackThenFinishOpensSignIn() {
        val intro = start(IntroActivity::class.java)
        val next = intro.findViewById<Button>(R.id.nextButton)
        val back = intro.findViewById<Button>(R.id.backButton)
        val finish = intro.findViewById<Button>(R.id.finishButton)
        // Drawable and text pairs for the five steps, in the order next walks them. Index i is the
        // step expected after i clicks of next.
        val steps = listOf(
            R.drawable.step1 to R.string.step1_description, R.drawable.step2 to R.string.step2_description,
            R.drawable.step3 to R.string.step3_description, R.drawable.step4 to R.string.step4_description,
            R.drawable.step5 to R.string.step5_description
        )
        fun shows(i: Int) {
            assertEquals(intro.getString(steps[i].second), intro.findViewById<TextView>(R.id.introTextView).text.toString())
            val image = intro.findViewById<ImageView>(R.id.introImageView).drawable
            // createdFromResId identifies the drawable resource the image came from, so the
            // picture is checked as well as the caption.
            assertEquals(steps[i].first, shadowOf(image).createdFromResId)
        }

        shows(0)
        assertEquals(View.GONE, back.visibility)
        // Four clicks reach the last step, and back is visible on every step after the first.
        for (i in 1..4) {
            next.performClick()
            shows(i)
            assertEquals(View.VISIBLE, back.visibility)
        }
        assertEquals(View.GONE, next.visibility)
        assertEquals(View.VISIBLE, finish.visibility)

        // One back from the last step brings next back and hides finish. Three more return to step
        // 0, where back is hidden again.
        back.performClick()
        shows(3)
        assertEquals(View.VISIBLE, next.visibility)
        assertEquals(View.GONE, finish.visibility)
        repeat(3) { back.performClick() }
        shows(0)
        assertEquals(View.GONE, back.visibility)

        // Walks forward again, since finish shows only on the last step.
        repeat(4) { next.performClick() }
        finish.performClick()
        assertEquals(SignActivity::class.java.name, opened(intro))
        assertTrue(intro.isFinishing)
    }

    @Test
    fun signInWithEmailAndPasswordOpensMain() {
        val uid = signedInUser()
        // The user's e-mail comes from their stored record. The user is then signed out, so
        // SignActivity has to sign in for real.
        val email = field(uid, "email") as String
        FirebaseAuth.getInstance().signOut()

        val sign = start(SignActivity::class.java)
        sign.type(R.id.email, email)
        sign.type(R.id.password, PASSWORD)
        sign.click(R.id.signInBtn)
        // Uses peek rather than next, so the assertion below can still consume the started intent.
        waitFor("MainActivity") { shadowOf(sign).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, opened(sign))
        // The signed-in account must be the same user whose e-mail was typed.
        assertEquals(uid, FirebaseAuth.getInstance().currentUser?.uid)
    }

    @Test
    fun signInReportsEmptyFieldsBadEmailAndWrongPassword() {
        val uid = signedInUser()
        val email = field(uid, "email") as String
        FirebaseAuth.getInstance().signOut()
        val sign = start(SignActivity::class.java)

        // The password is left blank so the empty-field check is hit.
        sign.type(R.id.email, email)
        sign.click(R.id.signInBtn)
        banner(sign, sign.getString(R.string.emptyError))

        sign.type(R.id.email, "not-an-email")
        sign.type(R.id.password, PASSWORD)
        sign.click(R.id.signInBtn)
        banner(sign, sign.getString(R.string.emailError))

        // Well-formed input with a wrong password reaches the server. The refusal must neither
        // open MainActivity nor leave a user signed in.
        sign.type(R.id.email, email)
        sign.type(R.id.password, "wrong-pass")
        sign.click(R.id.signInBtn)
        banner(sign, sign.getString(R.string.loginFail))
        assertNull(shadowOf(sign).nextStartedActivity)
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun registerSavesUserWithServerIdAndPrizeAndOpensMain() {
        FirebaseAuth.getInstance().signOut()
        val email = newEmail()
        val reg = start(EmailSignActivity::class.java)
        reg.type(R.id.namesur, "Grace Hopper")
        reg.type(R.id.email, email)
        reg.type(R.id.password, PASSWORD)
        reg.type(R.id.rePassword, PASSWORD)
        // The sign-up runs while /getId answers go through slowBodies, and the wait below must
        // still see MainActivity start.
        slowBodies("/getId") {
            reg.click(R.id.signupBtn)
            waitFor("MainActivity") { shadowOf(reg).peekNextStartedActivity() != null }
        }
        assertEquals(MainActivity::class.java.name, opened(reg))
        assertTrue(reg.isFinishing)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        @Suppress("UNCHECKED_CAST")
        val record = user(uid).readNow() as Map<String, Any?>
        // The single namesur entry "Grace Hopper" is stored split into name "Grace" and surname
        // "Hopper".
        assertEquals("Grace", record["name"])
        assertEquals("Hopper", record["surname"])
        assertEquals(email, record["email"])
        // Starting credit equals the backend's registerPrize setting, and the id is the
        // server-given one, at least userIdStart.
        assertEquals(backend().data.get("registerPrize").asLong, record["credit"])
        assertTrue((record["id"] as Long) >= backend().data.get("userIdStart").asLong)
        // Both purchase fields start as the string "0", not as a number.
        assertEquals("0", record["ovun_sku"])
        assertEquals("0", record["purchasedIDs"])
    }

    /** A failed id request, or an answer without an id, hides the loading dialog and leaves the e-mail free to retry. */
    @Test
    fun registerFailureCanBeRetried() {
        FirebaseAuth.getInstance().signOut()
        val reg = start(EmailSignActivity::class.java)
        reg.type(R.id.namesur, "Grace Hopper")
        reg.type(R.id.email, newEmail())
        // Looks the dialog up by its tag on every call, so null means it is not attached.
        fun loading() = reg.supportFragmentManager.findFragmentByTag("loadingDialog") as? LoadingDialog
        fun send() {
            reg.type(R.id.password, PASSWORD)
            reg.type(R.id.rePassword, PASSWORD)
            reg.click(R.id.signupBtn)
            // Waiting for the dialog to show confirms the request is under way before the failure
            // checks run.
            waitFor("the loading dialog") { loading()?.dialog?.isShowing == true }
        }
        fun failsAndHidesLoading() {
            // A failed registration must remove the just-created auth account, so the same e-mail
            // stays free.
            waitFor("the new account to be undone") { FirebaseAuth.getInstance().currentUser == null }
            banner(reg, reg.getString(R.string.loginFail))
            waitFor("the loading dialog to close") { loading()?.dialog?.isShowing != true }
        }

        // The first failure has no network at all. The second has /getId answering an empty JSON
        // object, which holds no id.
        offline.set(true)
        send()
        failsAndHidesLoading()
        offline.set(false)
        answering("/getId", { MockResponse().setBody("{}") }) {
            send()
            failsAndHidesLoading()
        }
        // A third try with the same e-mail and a normal backend must succeed, which shows neither
        // failure left the address taken.
        send()
        waitFor("MainActivity") { shadowOf(reg).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, opened(reg))
    }

    @Test
    fun registerFormChecksAndDuplicateEmail() {
        val taken = field(signedInUser(), "email") as String
        FirebaseAuth.getInstance().signOut()
        val reg = start(EmailSignActivity::class.java)

        reg.type(R.id.namesur, "Grace Hopper")
        // Each click below changes some inputs and expects the banner for the fault they leave.
        reg.type(R.id.email, "bad@")
        reg.type(R.id.password, PASSWORD)
        reg.type(R.id.rePassword, PASSWORD)
        reg.click(R.id.signupBtn)
        banner(reg, reg.getString(R.string.emailError))

        reg.type(R.id.email, newEmail())
        reg.type(R.id.namesur, "")
        reg.click(R.id.signupBtn)
        banner(reg, reg.getString(R.string.emptyError))

        reg.type(R.id.namesur, "Grace Hopper")
        // Mismatched passwords report passwordError and clear both password fields, so the next
        // click finds them empty.
        reg.type(R.id.rePassword, "other123")
        reg.click(R.id.signupBtn)
        banner(reg, reg.getString(R.string.passwordError))
        assertEquals("", reg.findViewById<EditText>(R.id.password).text.toString())
        assertEquals("", reg.findViewById<EditText>(R.id.rePassword).text.toString())

        reg.click(R.id.signupBtn)
        banner(reg, reg.getString(R.string.emptyError))

        // An already registered address fails with emailDuplicateError. No user stays signed in,
        // and the form stays open.
        reg.type(R.id.email, taken)
        reg.type(R.id.password, PASSWORD)
        reg.type(R.id.rePassword, PASSWORD)
        reg.click(R.id.signupBtn)
        banner(reg, reg.getString(R.string.emailDuplicateError))
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(shadowOf(reg).nextStartedActivity)
        assertFalse(reg.isFinishing)
    }
}
