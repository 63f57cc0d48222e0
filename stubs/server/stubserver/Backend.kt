// Stand-in for the app's HTTP backend, which can't be reached here: the rules it answers by.
// BackendServer.kt serves them over HTTPS; this file computes every answer.
package stubserver

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** One answer of the backend: HTTP code plus a JSON body. */
data class Answer(val code: Int, val json: JsonObject) {
    val status: String? get() = json.get("status")?.asString
}

/**
 * The backend's rules (see BackendServer for what this stands in for). Every answer is computed
 * from [data] (stubs/server/backend-data.json) and from the Realtime Database stand-in's tree
 * under users/<uid>; the app reads and writes the same tree in the same JVM.
 *
 * Times in the tree are Unix seconds (earnlast and the expiries ovun, htft, twoh, plat), credit is
 * a whole number, purchasedIDs is a comma-separated list of item ids where "0" (the default the
 * app writes at sign-up) means none.
 */
class Backend(private val data: JsonObject, private val nowMillis: () -> Long = System::currentTimeMillis) {
    private val lock = Any()
    private val pageSize = data.get("pageSize").asInt
    private val lists: JsonObject = data.getAsJsonObject("lists")
    private val vipLists: JsonObject = data.getAsJsonObject("vipLists")
    /** Google Play purchase tokens already taken: token → uid and sku it was taken for. */
    private val usedTokens = HashMap<String, Pair<String, String>>()
    private var lastUserId = 0L

    /** Routes one request; [segments] are the decoded path segments, [host] has no port. */
    fun handle(method: String, host: String, segments: List<String>, body: String): Answer? {
        val s = segments
        return synchronized(lock) {
            when {
                s.isEmpty() -> null
                s == listOf("getId") -> newUserId()
                s == listOf("get_ad.php") -> Answer(200, data.getAsJsonObject("ad").deepCopy())
                s.size == 3 && s[0] == "getNewsData" && s[1] == "getId" -> news(s[2])
                s == listOf("checkDateTime") && method == "POST" -> checkDateTime(body)
                s == listOf("getCreditAmount") -> Answer(200, obj("creditAmount" to data.get("creditAmount").asLong))
                s == listOf("updateLastEarnTime") && method == "POST" -> updateLastEarnTime(body)
                s == listOf("earncredit") && method == "POST" -> earnCredit(body)
                s.size == 3 && s[0] == "getFreeData" -> page(host, s[0], null, s[1], s[2])
                s.size == 4 && s[0].startsWith("get") && listFor(host, s[0]) != null -> page(host, s[0], s[1], s[2], s[3])
                s.size == 3 && s[0] == "buy" -> buy(s[1], s[2])
                s.size == 4 && s[0] == "verify_sub" -> verifySub(s[1], s[2], s[3])
                s.size == 4 && s[0] == "verify_purchase" -> verifyPurchase(s[1], s[2], s[3])
                else -> null
            }
        }
    }

    // ---- sign-up, ad, news, earning ------------------------------------------------------------

    /** Next user number: above the data's start, every id in users/ and every id given out. */
    private fun newUserId(): Answer {
        val users = read("users") as? Map<*, *>
        val highest = users?.values?.maxOfOrNull { num((it as? Map<*, *>)?.get("id")) } ?: 0L
        lastUserId = maxOf(data.get("userIdStart").asLong, highest + 1, lastUserId + 1)
        return Answer(200, obj("id" to lastUserId, "register_prize" to data.get("registerPrize").asLong))
    }

    private fun news(id: String): Answer {
        val flags = data.getAsJsonObject("news").getAsJsonArray(id)
        val items = JsonObject()
        flags?.forEachIndexed { i, url -> items.add("$i", obj("flag" to url.asString)) }
        return Answer(200, JsonObject().apply { add("data", items) })
    }

    /** isDateTimeChanged when the client clock is off by more than clockToleranceSeconds. */
    private fun checkDateTime(body: String): Answer {
        val client = parse(body)?.get("clientTimestamp")?.takeIf { it.isJsonPrimitive }?.asLong
            ?: return Answer(400, obj("status" to "error", "message" to "clientTimestamp missing"))
        val off = Math.abs(nowMillis() - client) > data.get("clockToleranceSeconds").asLong * 1000
        return Answer(200, obj("isDateTimeChanged" to off))
    }

    /** 200 and earnlast = now when the last earn is creditIntervalHours old; else 429. */
    private fun updateLastEarnTime(body: String): Answer {
        val uid = parse(body)?.get("uid")?.asString ?: return Answer(400, obj("status" to "error"))
        val user = user(uid) ?: return Answer(404, obj("status" to "error", "message" to "unknown user"))
        val next = num(user["earnlast"]) + data.get("creditIntervalHours").asLong * 3600
        if (nowSeconds() < next) return Answer(429, obj("status" to "too_early", "next" to next))
        write("users/$uid/earnlast", nowSeconds())
        return Answer(200, obj("status" to "ok", "earnlast" to nowSeconds()))
    }

    private fun earnCredit(body: String): Answer {
        val json = parse(body)
        val uid = json?.get("uid")?.asString ?: return Answer(400, obj("status" to "error"))
        val amount = json.get("amount")?.asLong?.takeIf { it >= 0 } ?: return Answer(400, obj("status" to "error"))
        val user = user(uid) ?: return Answer(404, obj("status" to "error", "message" to "unknown user"))
        return Answer(200, obj("status" to "ok", "credit" to addCredit(uid, user, amount)))
    }

    // ---- lists ---------------------------------------------------------------------------------

    /** A list named "<host>/<name>" in the data wins over plain "<name>" for that host. */
    private fun listFor(host: String, name: String) =
        (lists.get("$host/$name") ?: lists.get(name))?.asJsonArray

    /** One page (first page is 1) of pageSize rows, fields as strings; null_data past the end. */
    private fun page(host: String, name: String, token: String?, lang: String, pageText: String): Answer {
        val rows = listFor(host, name) ?: return status("error")
        var bought = emptySet<String>()
        if (token != null) {
            val uid = uidFor(token) ?: return status("error")
            val user = user(uid)
            vipLists.get(name)?.asString?.let { field ->
                if (num(user?.get(field)) <= nowSeconds()) return status("not_vip")
            }
            bought = purchased(user)
        }
        val page = pageText.toIntOrNull() ?: return status("error")
        val from = (page - 1) * pageSize
        if (page < 1 || from >= rows.size()) return status("null_data")
        val items = JsonObject()
        for (i in from until minOf(from + pageSize, rows.size())) {
            val row = rows[i].asJsonObject
            val item = JsonObject()
            for ((key, value) in row.entrySet()) item.addProperty(key, text(value, lang))
            item.addProperty("userBought", if (text(row.get("id"), lang) in bought) "1" else "0")
            items.add("${i - from}", item)
        }
        return Answer(200, JsonObject().apply { addProperty("status", "ok"); add("data", items) })
    }

    // ---- buying with credit --------------------------------------------------------------------

    private fun buy(token: String, id: String): Answer {
        val uid = uidFor(token) ?: return status("error")
        val user = user(uid) ?: return status("error")
        val row = lists.entrySet().flatMap { it.value.asJsonArray }.map { it.asJsonObject }
            .firstOrNull { it.get("id").asString == id } ?: return status("error")
        val owned = purchased(user)
        if (id in owned) return Answer(200, obj("status" to "ok", "credit" to num(user["credit"])))
        val price = row.get("price").asLong
        val credit = num(user["credit"])
        if (credit < price) return status("insufficient_credit")
        write("users/$uid/credit", credit - price)
        write("users/$uid/purchasedIDs", (owned + id).joinToString(","))
        return Answer(200, obj("status" to "ok", "credit" to credit - price))
    }

    // ---- Google Play purchases (the token itself is taken on trust, once) ----------------------

    /** <product>_<1m|3m|6m|1y> or packet1/packet2 → the user fields it sets and for how many days. */
    private fun subscription(sku: String): Pair<List<String>, Long>? {
        data.getAsJsonObject("packets").getAsJsonObject(sku)?.let { p ->
            return p.getAsJsonArray("fields").map { it.asString } to p.get("days").asLong
        }
        val field = data.getAsJsonObject("subscriptionProducts").get(sku.substringBefore('_'))?.asString
        val days = data.getAsJsonObject("subscriptionDays").get(sku.substringAfter('_', ""))?.asLong
        return if (field != null && days != null) listOf(field) to days else null
    }

    private fun verifySub(purchaseToken: String, idToken: String, sku: String): Answer {
        val uid = uidFor(idToken) ?: return status("error")
        val user = user(uid) ?: return status("error")
        val (fields, days) = subscription(sku) ?: return status("error")
        val now = nowSeconds()
        usedTokens[purchaseToken]?.let { (owner, ownerSku) ->
            if (owner != uid || ownerSku != sku) return status("error")
            if (fields.any { num(user[it]) > now }) return status("ok")
            fields.forEach { write("users/$uid/$it", 0L) }
            return status("set_to_zero")
        }
        usedTokens[purchaseToken] = uid to sku
        var renewed = false
        for (field in fields) {
            val current = num(user[field])
            if (current > now) renewed = true
            write("users/$uid/$field", maxOf(current, now) + days * 86_400)
            write("users/$uid/${field}_sku", sku)
        }
        return status(if (renewed) "renew_ok" else "ok")
    }

    private fun verifyPurchase(purchaseToken: String, idToken: String, sku: String): Answer {
        val uid = uidFor(idToken) ?: return status("error")
        val user = user(uid) ?: return status("error")
        val amount = data.getAsJsonObject("credits").get(sku)?.asLong ?: return status("error")
        if (purchaseToken in usedTokens) return status("error")
        usedTokens[purchaseToken] = uid to sku
        return Answer(200, obj("status" to "ok", "credit" to addCredit(uid, user, amount)))
    }

    // ---- database tree and helpers -------------------------------------------------------------

    private fun read(path: String): Any? = FirebaseDatabase.getInstance().getReference(path).readNow()
    private fun write(path: String, value: Any?) = FirebaseDatabase.getInstance().getReference(path).writeNow(value)
    private fun user(uid: String) = read("users/$uid") as? Map<*, *>

    /** "null" (the app's placeholder before a token arrives) and unknown tokens have no user. */
    private fun uidFor(token: String): String? =
        if (token == "null" || token.isBlank()) null else FirebaseAuth.getInstance().uidForIdToken(token)

    private fun addCredit(uid: String, user: Map<*, *>, amount: Long): Long =
        (num(user["credit"]) + amount).also { write("users/$uid/credit", it) }

    private fun purchased(user: Map<*, *>?): Set<String> =
        user?.get("purchasedIDs")?.toString().orEmpty().split(',').map { it.trim() }
            .filter { it.isNotEmpty() && it != "0" }.toCollection(LinkedHashSet())

    private fun nowSeconds() = nowMillis() / 1000
    private fun num(v: Any?): Long = when (v) {
        is Number -> v.toLong()
        null -> 0L
        else -> v.toString().trim().toDoubleOrNull()?.toLong() ?: 0L
    }

    /** A row field as text; an object value holds one text per language ("tr", "en"). */
    private fun text(v: JsonElement, lang: String): String = when {
        v.isJsonObject -> v.asJsonObject.let { (it.get(lang) ?: it.get("en")).asString }
        v.isJsonNull -> ""
        else -> v.asString
    }

    private fun parse(body: String): JsonObject? =
        runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()

    private fun status(s: String) = Answer(200, obj("status" to s))

    private fun obj(vararg pairs: Pair<String, Any>) = JsonObject().apply {
        for ((k, v) in pairs) when (v) {
            is Number -> addProperty(k, v)
            is Boolean -> addProperty(k, v)
            else -> addProperty(k, v.toString())
        }
    }
}
