package com.evranix.evranix_drivers.car

import org.json.JSONObject

/** One backend reply: HTTP status (0 = no connection) and its JSON object body, if any. */
class ApiResult(val status: Int, val json: JSONObject?, val duplicate: Boolean = false) {
    val ok: Boolean get() = status in 200..299
    val networkError: Boolean get() = status == 0 && !duplicate
    val unauthorized: Boolean get() = status == 401

    /** The server's error code ("" when absent): top-level `code`, else `error` / `error.code`. */
    val code: String
        get() {
            val j = json ?: return ""
            j.str("code").let { if (it.isNotEmpty()) return it }
            val e = j.optJSONObject("error")
            return e?.str("code") ?: j.str("error")
        }

    /** The server's text ("" when absent): top-level `message`, else `error.message`. */
    fun serverMessage(): String {
        val j = json ?: return ""
        return j.str("message").ifEmpty { j.optJSONObject("error")?.str("message") ?: "" }
    }

    companion object {
        /** A second call on a key already in flight (or a repeat just after success). */
        @JvmField
        val DUPLICATE = ApiResult(-1, null, true)
    }
}
