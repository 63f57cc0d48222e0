package com.google.firebase.auth

// Stand-in for Firebase Authentication's user, which no registry here serves: a uid, deletion,
// and ID tokens that FirebaseAuth.uidForIdToken maps back to it.

import com.google.android.gms.tasks.Task

class FirebaseUser internal constructor(val uid: String) {
    /** A random opaque token for this user; forceRefresh issues a new one, the old ones stay valid. */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        completeOnMainThread { GetTokenResult(FirebaseAuth.getInstance().idToken(uid, forceRefresh)) }

    /** Removes this account, and signs it out when it is the current one. */
    fun delete(): Task<Void?> = completeOnMainThread { FirebaseAuth.getInstance().delete(uid); null }
}
