package app.braranor.panel.core

import org.json.JSONArray
import org.json.JSONObject

/** The value as text, or null when it is missing, JSON null or blank. */
fun JSONObject.optionalText(name: String): String? =
    if (isNull(name)) null else optString(name).trim().takeIf { it.isNotEmpty() }

/** Maps the array's objects; entries that are not objects are skipped. */
inline fun <T> JSONArray.map(transform: (JSONObject) -> T): List<T> =
    (0 until length()).mapNotNull { optJSONObject(it) }.map(transform)

fun JSONObject.array(name: String): JSONArray = optJSONArray(name) ?: JSONArray()

fun JSONObject.objectOrEmpty(name: String): JSONObject = optJSONObject(name) ?: JSONObject()

/** Puts the value only when it is neither null nor blank; it is not trimmed. */
fun JSONObject.putOptional(name: String, value: String?): JSONObject =
    if (value.isNullOrBlank()) this else put(name, value)
