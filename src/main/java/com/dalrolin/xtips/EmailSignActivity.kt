/*
 * Registers a new account from an email form in two stages. The sign-up button checks the fields
 * and creates a Firebase Auth user. On success, newUserSave asks the server for a numeric id,
 * writes a UserData record under users/<uid> in the Realtime Database, then opens MainActivity.
 * Network callbacks arrive off the main thread, so their results are moved back with runOnUiThread
 * before views or the database are touched. The loading dialog stays up across both stages until
 * the save succeeds, auth fails, or showErrorMsg runs.
 */
package com.dalrolin.xtips

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.tapadoo.alerter.Alerter
import com.dalrolin.xtips.data.UserData

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class EmailSignActivity : AppCompatActivity() {
    private val client = OkHttpClient()
    /**
     * Called with a plain GET and no parameters; the reply must be a JSON object with an "id"
     * field, or registration is rolled back.
     */
    private var serverUrl: String = "https://api.samplehost.example/getId"
    private lateinit var auth: FirebaseAuth
    /**
     * One dialog fragment is reused for every attempt, which is why showProgressBar and
     * hideProgressBar check isVisible first.
     */
    private var loadingDialog = LoadingDialog()
    private lateinit var regBtn: Button
    private lateinit var emailInp: EditText
    private lateinit var passInp: EditText
    private lateinit var passReInp: EditText
    private lateinit var nameInp: EditText
    private lateinit var database: DatabaseReference
    companion object {
        private const val TAG = "GoogleActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_sign)

        database = Firebase.database.reference
        auth = Firebase.auth

        regBtn = findViewById(R.id.signupBtn)
        emailInp = findViewById(R.id.email)
        passInp = findViewById(R.id.password)
        passReInp = findViewById(R.id.rePassword)
        nameInp = findViewById(R.id.namesur)


        regBtn.setOnClickListener {
            val userMail = emailInp.text.toString()
            val userPass = passInp.text.toString()
            val userRePass = passReInp.text.toString()
            val userName = nameInp.text.toString()
            if(isEmailValid(userMail)){
                // The retyped password needs no empty check of its own, since it must equal a
                // non-empty password to get further.
                if(userName != "" && userPass != "") {
                    if (userPass == userRePass) {
                        showProgressBar()
                        auth.createUserWithEmailAndPassword(userMail, userPass)
                            .addOnCompleteListener(this) { task ->
                                if (task.isSuccessful) {
                                    val user = auth.currentUser
                                    if (user != null) {
                                        val userId = user.uid
                                        newUserSave(userId, userName, userMail)
                                    }
                                } else {
                                    // Every auth failure is shown with the duplicate-email text,
                                    // whatever the actual cause.
                                    hideProgressBar()
                                    errorAlert(getString(R.string.emailDuplicateError))
                                    passInp.text.clear()
                                    passReInp.text.clear()
                                }
                            }
                    } else {
                        passInp.text.clear()
                        passReInp.text.clear()
                        showInfoMsg(getString(R.string.passwordError))
                    }
                }else{
                    showInfoMsg(getString(R.string.emptyError))
                }

            }else{
                showInfoMsg(getString(R.string.emailError))
            }

        }

        val textView = findViewById<TextView>(R.id.regTextBottom)
        textView.movementMethod = LinkMovementMethod.getInstance()

    }

    /**
     * Needs a signed-in auth user whose uid is passed in, because showErrorMsg deletes
     * auth.currentUser when any later step fails.
     */
    private fun newUserSave(userId: String, userNameSurname: String, userMail: String) {
        val request = Request.Builder()
            .url(serverUrl)
            .build()
        client.newCall(request).enqueue(object : Callback {
            // Network failures land here on an OkHttp thread, so the alert is posted to the UI
            // thread.
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    showErrorMsg()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Read here, off the main thread; a read failure is rethrown in the try below.
                val read = runCatching { response.body!!.string() }
                runOnUiThread {
                    try {
                        val responseBody = read.getOrThrow()
                        val jsonObject = JSONObject(responseBody)
                        if (jsonObject.has("id")) {
                            val uniqueId = jsonObject.getInt("id")
                            // Only the first two space-separated parts are kept: "Ann Marie Lee"
                            // gives name "Ann" and surname "Marie", "Ann" gives surname "", and
                            // "Ann  Lee" with two spaces also gives surname "".
                            val nameSurname = userNameSurname.split(" ")
                            val userName = nameSurname.getOrNull(0) ?: ""
                            val userSurname = nameSurname.getOrNull(1) ?: ""
                            // An absent register_prize counts as 0 rather than failing the
                            // registration.
                            val registerPrize = if (jsonObject.has("register_prize")) jsonObject.getInt("register_prize") else 0
                            // After the prize, the record gets ten fixed starting values: five
                            // numeric 0s and five "0" strings.
                            val userData = UserData(
                                uniqueId,
                                userName,
                                userSurname,
                                userMail,
                                registerPrize,
                                0,
                                0,
                                0,
                                0,
                                0,
                                "0",
                                "0",
                                "0",
                                "0",
                                "0"
                            )
                            // The record is keyed by the Firebase uid, while the server id is only
                            // stored inside it.
                            database.child("users").child(userId).setValue(userData)
                                .addOnSuccessListener {
                                    hideProgressBar()
                                    val intent = Intent(baseContext, MainActivity::class.java)
                                    startActivity(intent)
                                    // finish removes the form, so Back from MainActivity does not
                                    // return to it.
                                    finish()}
                                .addOnFailureListener { showErrorMsg() }

                        } else {
                            showErrorMsg()
                        }
                    } catch (e: JSONException) {
                        showErrorMsg()
                        Log.d(TAG, e.toString())
                    } catch (e: IOException) {
                        showErrorMsg()
                        Log.d(TAG, e.toString())
                    }
                }
            }
        })
    }

    /**
     * Used for every network, parse and save failure, all with the same loginFail text. The new
     * auth account is deleted and the loading dialog hidden, so the form can be sent again.
     */
    private fun showErrorMsg(){
        hideProgressBar()
        auth.currentUser?.delete()
        Alerter.create(this)
            .setTitle(getString(R.string.error))
            .setText(getString(R.string.loginFail))
            .setIcon(R.drawable.ic_error)
            .setBackgroundColorRes(R.color.error_color)
            .show()
    }

    /**
     * Used for form validation problems, before any account exists, so nothing is rolled back.
     */
    private fun showInfoMsg(infoMsg: String){
        Alerter.create(this)
            .setTitle(getString(R.string.info))
            .setText(infoMsg)
            .setIcon(R.drawable.ic_error)
            .setBackgroundColorRes(R.color.info_color)
            .show()
    }

    /**
     * Unlike showErrorMsg, this leaves the auth state untouched and keeps the dialog state to the
     * caller.
     */
    private fun errorAlert(errMsg: String){
        Alerter.create(this)
            .setTitle(getString(R.string.error))
            .setText(errMsg)
            .setIcon(R.drawable.ic_error)
            .setBackgroundColorRes(R.color.error_color)
            .show()
    }
    private fun showProgressBar() {
        // Showing the same fragment instance twice would fail, so a second call while it is
        // visible does nothing.
        if (!loadingDialog.isVisible) {
            loadingDialog.show(supportFragmentManager, "loadingDialog")
        }
    }
    fun hideProgressBar() {
        if (loadingDialog.isVisible) {
            loadingDialog.dismiss()
        }
    }
    /**
     * Null or empty input returns false before the matcher is reached.
     */
    private fun isEmailValid(email: String?): Boolean {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email)
            .matches()
    }


}
