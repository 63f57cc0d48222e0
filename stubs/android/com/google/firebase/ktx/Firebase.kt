package com.google.firebase.ktx

// Stand-in for the Firebase KTX entry point, which no registry here serves: the object that the
// stand-ins' `Firebase.auth` and `Firebase.database` extensions hang on.
object Firebase
