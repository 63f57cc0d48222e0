package com.google.firebase.auth.ktx

// Stand-in for Firebase Authentication's KTX extension, which no registry here serves.

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
