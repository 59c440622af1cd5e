/*
 * Lenient JSON readers for the parsers: absent, JSON-null or unconvertible fields give a fallback
 * or null rather than throwing. The plain wrappers at the end expose the same readers as ordinary
 * functions, and JvmName keeps their JVM names from clashing with the extensions.
 */
package com.evranix.evranix_drivers.car

import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/** Shared field-coercion for the parsers. */
internal fun JSONObject.str(name: String, fallback: String = ""): String {
  if (!has(name) || isNull(name)) return fallback
  val v = opt(name) ?: return fallback
  val s = v.toString()
  // The text "null" also counts as absent.
  return if (s == "null") fallback else s
}

internal fun JSONObject.dbl(name: String): Double? {
  if (!has(name) || isNull(name)) return null
  return when (val v = opt(name)) {
    is Number -> v.toDouble()
    is String -> v.toDoubleOrNull()
    else -> null
  }
}

internal fun JSONObject.bool(name: String): Boolean? {
  if (!has(name) || isNull(name)) return null
  // Numbers are true when nonzero, so 0.5 gives true. Strings match 1, true, 0 or false ignoring
  // case, and anything else gives null.
  return when (val v = opt(name)) {
    is Boolean -> v
    is Number -> v.toDouble() != 0.0
    is String -> when (v.lowercase(Locale.US)) {
      "1", "true" -> true
      "0", "false" -> false
      else -> null
    }
    else -> null
  }
}

internal fun JSONArray?.strings(): List<String> {
  val out = ArrayList<String>()
  if (this == null) return out
  for (i in 0 until length()) {
    val s = opt(i)?.toString()
    // Elements are turned into strings, and empty or "null" entries are dropped.
    if (!s.isNullOrEmpty() && s != "null") out += s
  }
  return out
}

internal fun JSONArray?.objects(): List<JSONObject> {
  val out = ArrayList<JSONObject>()
  if (this == null) return out
  for (i in 0 until length()) optJSONObject(i)?.let { out += it }
  return out
}

internal fun str(o: JSONObject, name: String): String = o.str(name)
@JvmName("dblOf")
internal fun dbl(o: JSONObject, name: String): Double? = o.dbl(name)
@JvmName("boolOf")
internal fun bool(o: JSONObject, name: String): Boolean? = o.bool(name)
@JvmName("objectsOf")
internal fun objects(a: JSONArray?): List<JSONObject> = a.objects()
