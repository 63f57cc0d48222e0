package com.google.firebase.database

// Stand-in for Firebase Realtime Database's error, which no registry here serves; the in-memory
// tree never cancels a listener, so none is made.

class DatabaseError internal constructor(val message: String)
