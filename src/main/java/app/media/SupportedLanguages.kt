package app.media

/** The app's languages; MenuItemHandler lists their names (R.string.language_*) in this order. */
object SupportedLanguages {
    val languages = listOf("en", "ar", "de", "es", "fr", "hi", "in", "it", "ja", "pt", "ru", "tr")
}
