package com.google.firebase.database

// Stand-in for Firebase Realtime Database, which no registry here serves: one in-memory tree per
// process (nested maps), shared by the app and the backend replacement running in the same JVM.
// Values are stored as Firebase stores them: null removes, maps hold children, whole numbers are
// Longs, other numbers Doubles, and any other object is stored by its properties (through Gson).
// Value listeners get the current data at once and again after every change to it, always posted
// to the main thread.

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement

class FirebaseDatabase private constructor() {
    private class Registration(val path: List<String>, val listener: ValueEventListener) {
        @Volatile
        var active = true
    }

    /** The whole tree, or null when empty. Guarded by this; a stored node is never changed again. */
    private var root: Any? = null
    private val registrations = ArrayList<Registration>()

    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    fun getReference(path: String): DatabaseReference = reference.child(path)

    internal fun read(path: List<String>): Any? = synchronized(this) { nodeAt(root, path) }

    internal fun write(path: List<String>, value: Any?) {
        val stored = normalize(value)
        synchronized(this) {
            val old = root
            root = put(old, path, 0, stored)
            for (r in registrations) {
                val now = nodeAt(root, r.path)
                if (nodeAt(old, r.path) != now) deliver(r, now)
            }
        }
    }

    internal fun listen(path: List<String>, listener: ValueEventListener, once: Boolean) {
        synchronized(this) {
            val r = Registration(path, listener)
            if (!once) registrations.add(r)
            deliver(r, nodeAt(root, path))
        }
    }

    internal fun unlisten(path: List<String>, listener: ValueEventListener) {
        synchronized(this) {
            registrations.removeAll { r -> (r.path == path && r.listener === listener).also { if (it) r.active = false } }
        }
    }

    private fun deliver(r: Registration, node: Any?) {
        Handler(Looper.getMainLooper()).post { if (r.active) r.listener.onDataChange(DataSnapshot(node)) }
    }

    /** Copies the maps along [path] with [value] set at its end, dropping maps left empty. */
    @Suppress("UNCHECKED_CAST")
    private fun put(node: Any?, path: List<String>, i: Int, value: Any?): Any? {
        if (i == path.size) return value
        val map = LinkedHashMap((node as? Map<String, Any>) ?: emptyMap())
        val child = put(map[path[i]], path, i + 1, value)
        if (child == null) map.remove(path[i]) else map[path[i]] = child
        return if (map.isEmpty()) null else map
    }

    companion object {
        private val instance = FirebaseDatabase()
        private val gson = Gson()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance

        internal fun segments(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

        internal fun nodeAt(node: Any?, path: List<String>): Any? {
            var n = node
            for (key in path) n = (n as? Map<*, *>)?.get(key) ?: return null
            return n
        }

        /** A node as callers read it: leaves as they are, inner nodes as fresh map copies. */
        internal fun copy(node: Any?): Any? =
            if (node is Map<*, *>) node.entries.associateTo(LinkedHashMap<String, Any?>()) { (k, v) -> k as String to copy(v) }
            else node

        private fun normalize(value: Any?): Any? = when (value) {
            null -> null
            is String, is Boolean -> value
            is Char -> value.toString()
            is Number -> number(value)
            is JsonElement -> json(value)
            is Map<*, *> -> children(value.entries.map { (k, v) -> k.toString() to normalize(v) })
            is Collection<*> -> children(value.mapIndexed { i, v -> i.toString() to normalize(v) })
            is Array<*> -> children(value.mapIndexed { i, v -> i.toString() to normalize(v) })
            else -> json(gson.toJsonTree(value))
        }

        private fun json(e: JsonElement): Any? = when {
            e.isJsonObject -> children(e.asJsonObject.entrySet().map { (k, v) -> k to json(v) })
            e.isJsonArray -> children(e.asJsonArray.mapIndexed { i, v -> i.toString() to json(v) })
            e.isJsonPrimitive -> e.asJsonPrimitive.let { p ->
                when {
                    p.isBoolean -> p.asBoolean
                    p.isNumber -> number(p.asNumber)
                    else -> p.asString
                }
            }
            else -> null
        }

        private fun number(n: Number): Any = when (n) {
            is Long, is Int, is Short, is Byte -> n.toLong()
            else -> n.toDouble().let { d -> if (d % 1.0 == 0.0 && Math.abs(d) < 9.2e18) d.toLong() else d }
        }

        private fun children(pairs: List<Pair<String, Any?>>): Map<String, Any>? {
            val map = LinkedHashMap<String, Any>()
            for ((k, v) in pairs) if (v != null) map[k] = v
            return if (map.isEmpty()) null else map
        }
    }
}
