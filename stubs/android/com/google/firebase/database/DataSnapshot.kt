package com.google.firebase.database

// Stand-in for Firebase Realtime Database's snapshot, which no registry here serves: the data at a
// path when it was taken.

class DataSnapshot internal constructor(private val node: Any?) {
    /** [path] may hold several keys separated by slashes; a missing child has a null value. */
    fun child(path: String): DataSnapshot = DataSnapshot(FirebaseDatabase.nodeAt(node, FirebaseDatabase.segments(path)))

    /** A Long, Double, String or Boolean for a leaf, a Map<String, Any?> copy for an inner node, null when missing. */
    val value: Any?
        get() = FirebaseDatabase.copy(node)
}
