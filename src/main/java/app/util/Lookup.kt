package app.util

/** The value stored under key, or null. */
fun lookup(key: Any?, map: Map<*, *>): Any? = map[key]
