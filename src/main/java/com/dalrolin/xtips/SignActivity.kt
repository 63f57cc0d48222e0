/*
 * Reads the e-mail and password fields when the sign-in button is tapped and checks them locally
 * before asking FirebaseAuth to sign in. The completion listener either opens MainActivity or
 * shows an error banner. Local input problems use showInfoMsg's info-coloured banner, and a failed
 * sign-in uses errorAlert's error-coloured one; both are built with Alerter.
 */
package com.dalrolin.xtips

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.tapadoo.alerter.Alerter

/**
 * Signs in with e-mail and password and opens MainActivity; regText leads to EmailSignActivity
 * for a new account.
 */
class SignActivity : AppCompatActivity() {
    /**
     * Set in onCreate from Firebase.auth before any click can reach it; as a lateinit, reading it
     * earlier would throw.
     */
    private lateinit var auth: FirebaseAuth
    private lateinit var signInBtn: Button
    private lateinit var emailInp: EditText
    private lateinit var passInp: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign)

        auth = Firebase.auth

        signInBtn = findViewById(R.id.signInBtn)
        emailInp = findViewById(R.id.email)
        passInp = findViewById(R.id.password)

        signInBtn.setOnClickListener {
            // Read at click time, so edits after an earlier failed attempt are used. Nothing is
            // trimmed, so a field holding only spaces is not empty here.
            val userMail = emailInp.text.toString()
            val userPass = passInp.text.toString()
            // An empty field is reported first, then a malformed e-mail; only the first failing
            // check is shown.
            if (userMail != "" && userPass != "") {
                if (isEmailValid(userMail)) {
                    // Runs asynchronously with an activity-scoped listener. Any failure, such as a
                    // wrong password or no network, lands in the else branch with the same
                    // loginFail text.
                    auth.signInWithEmailAndPassword(userMail, userPass)
                        .addOnCompleteListener(this) { task ->
                            if (task.isSuccessful) {
                                startActivity(Intent(baseContext, MainActivity::class.java))
                                // Finishing keeps Back from returning to the sign-in form.
                                finish()
                            } else {
                                errorAlert(getString(R.string.loginFail))
                            }
                        }
                } else {
                    showInfoMsg(getString(R.string.emailError))
                }
            } else {
                showInfoMsg(getString(R.string.emptyError))
            }
        }

        val regText = findViewById<TextView>(R.id.regText)
        regText.setOnClickListener {
            startActivity(Intent(this, EmailSignActivity::class.java))
        }
    }

    private fun showInfoMsg(infoMsg: String){
        // Info-coloured banner for problems caught before any network call.
        Alerter.create(this)
            .setTitle(getString(R.string.info))
            .setText(infoMsg)
            .setIcon(R.drawable.ic_error)
            .setBackgroundColorRes(R.color.info_color)
            .show()
    }

    private fun errorAlert(errMsg: String){
        Alerter.create(this)
            .setTitle(getString(R.string.error))
            .setText(errMsg)
            .setIcon(R.drawable.ic_error)
            .setBackgroundColorRes(R.color.error_color)
            .show()
    }

    /**
     * Same check as EmailSignActivity: null or empty input is rejected before the pattern runs.
     */
    private fun isEmailValid(email: String?): Boolean {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email)
            .matches()
    }
}
