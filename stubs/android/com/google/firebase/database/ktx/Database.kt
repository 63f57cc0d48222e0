package com.google.firebase.database.ktx

// Stand-in for Firebase Realtime Database's KTX extension, which no registry here serves.

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()
