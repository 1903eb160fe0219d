package stringutil

/** Undoes the JSON escapes and the escaped ampersands that page data carries. */
fun String.unescape(): String = this
    .replace("\\/", "/")
    .replace("\\\"", "\"")
    .replace("\\u0025", "%")
    .replace("\\u003C", "<")
    .replace("\\u003E", ">")
    .replace("\\n", "\n")
    .replace("&amp;", "&")

/** The string value of "key":"value" in JSON text, or "" when the key is absent. */
fun String.jsonValue(key: String): String =
    Regex("\"${Regex.escape(key)}\"\\s*:\\s*\"(.*?)(?<!\\\\)\"").find(this)?.groupValues?.get(1)?.unescape() ?: ""

/** The whole first match of the pattern, or "" when there is none. */
fun String.firstMatch(pattern: String): String = Regex(pattern).find(this)?.value ?: ""

/** Drops the opening "<tag" + rest and the closing "</tag>" around the content. */
fun String.stripTag(tag: String, rest: String): String =
    removePrefix("<$tag$rest").removeSuffix("</$tag>")

/** Drops the attribute prefix (name=") and the closing quote around the value. */
fun String.stripAttribute(prefix: String): String = removePrefix(prefix).removeSuffix("\"")
