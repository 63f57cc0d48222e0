package com.google.firebase.database

// Stand-in for Firebase Realtime Database's reference, which no registry here serves: a path into
// the process's one in-memory tree (see FirebaseDatabase).

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class DatabaseReference internal constructor(
    private val database: FirebaseDatabase,
    private val path: List<String>,
) {
    /** [pathString] may hold several keys separated by slashes. */
    fun child(pathString: String): DatabaseReference =
        DatabaseReference(database, path + FirebaseDatabase.segments(pathString))

    /** Stores [value] now; the Task completes on the main thread, after the listeners' updates are posted. */
    fun setValue(value: Any?): Task<Void> {
        val source = TaskCompletionSource<Void>()
        val error = try {
            writeNow(value)
            null
        } catch (e: Exception) {
            e
        }
        Handler(Looper.getMainLooper()).post { if (error == null) source.setResult(null) else source.setException(error) }
        return source.task
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listen(path, listener, once = false)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        database.listen(path, listener, once = true)
    }

    fun removeEventListener(listener: ValueEventListener) {
        database.unlisten(path, listener)
    }

    /** For the backend replacement, on any thread: the value here, as DataSnapshot.value gives it. */
    fun readNow(): Any? = FirebaseDatabase.copy(database.read(path))

    /** For the backend replacement, on any thread: stores [value] as setValue does, notifying listeners. */
    fun writeNow(value: Any?) {
        database.write(path, value)
    }
}
