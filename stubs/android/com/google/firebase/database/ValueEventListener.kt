package com.google.firebase.database

// Stand-in for Firebase Realtime Database's value listener, which no registry here serves.

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}
