package com.google.firebase.auth

// Stand-in for Firebase Authentication, which no registry here serves: accounts live in memory for
// the life of the process, keyed by e-mail with their password and a random uid. Creating an
// e-mail that exists, or signing in with an unknown e-mail or a wrong password, fails the Task.
// Results are real Tasks, completed on the main thread as Firebase completes them.

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.UUID

class FirebaseAuth private constructor() {
    private class Account(val password: String, val user: FirebaseUser)

    private val accounts = HashMap<String, Account>()
    private val uidsByToken = HashMap<String, String>()
    private val lastTokenByUid = HashMap<String, String>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        completeOnMainThread {
            val user = synchronized(this) {
                if (accounts.containsKey(key(email))) {
                    throw Exception("The email address is already in use by another account.")
                }
                FirebaseUser(newId()).also { accounts[key(email)] = Account(password, it) }
            }
            currentUser = user
            AuthResult()
        }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        completeOnMainThread {
            val account = synchronized(this) { accounts[key(email)] }
            if (account == null || account.password != password) {
                throw Exception("The email address or the password is wrong.")
            }
            currentUser = account.user
            AuthResult()
        }

    fun signOut() {
        currentUser = null
    }

    internal fun delete(uid: String) = synchronized(this) {
        accounts.values.removeAll { it.user.uid == uid }
        if (currentUser?.uid == uid) currentUser = null
    }

    /** For the backend replacement: the uid an ID token from getIdToken was issued to, or null. */
    fun uidForIdToken(token: String): String? = synchronized(this) { uidsByToken[token] }

    internal fun idToken(uid: String, forceRefresh: Boolean): String = synchronized(this) {
        lastTokenByUid[uid]?.takeUnless { forceRefresh }
            ?: newId().also { uidsByToken[it] = uid; lastTokenByUid[uid] = it }
    }

    private fun key(email: String) = email.trim().lowercase()

    private fun newId() = UUID.randomUUID().toString().replace("-", "")

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

/** Runs [work] now and completes the returned Task with its result or exception on the main thread. */
internal fun <T> completeOnMainThread(work: () -> T): Task<T> {
    val source = TaskCompletionSource<T>()
    val outcome = try {
        Result.success(work())
    } catch (e: Exception) {
        Result.failure(e)
    }
    Handler(Looper.getMainLooper()).post {
        outcome.fold({ source.setResult(it) }, { source.setException(it as Exception) })
    }
    return source.task
}
