package parsing

import org.json.JSONObject

/** The JSON object the page script sends, as a map; JSON null becomes null. */
fun String.parseParams(): Map<String, Any?> {
    val json = JSONObject(this)
    return json.keys().asSequence().associateWith { key ->
        json.opt(key).takeUnless { it == JSONObject.NULL }
    }
}
