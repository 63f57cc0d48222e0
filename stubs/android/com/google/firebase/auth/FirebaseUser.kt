package com.google.firebase.auth

// Stand-in for Firebase Authentication's user, which no registry here serves: a uid, and ID tokens
// that FirebaseAuth.uidForIdToken maps back to it.

import com.google.android.gms.tasks.Task

class FirebaseUser internal constructor(val uid: String) {
    /** A random opaque token for this user; forceRefresh issues a new one, the old ones stay valid. */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        completeOnMainThread { GetTokenResult(FirebaseAuth.getInstance().idToken(uid, forceRefresh)) }
}
