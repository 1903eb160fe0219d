package renbefen

import com.onesignal.inAppMessages.internal.a_2
import language.LanguageContext

object VariantResolver {

    // This is the order they'll be evaluated.
    private val PREFERRED_VARIANT_ORDER = listOf("android", "app", "all")

    /**
     * Tries each variant type in PREFERRED_VARIANT_ORDER and returns null when the message has
     * none of them.
     */
    fun variantIdForMessage(message: a_2, languageContext: LanguageContext): String? {
        val language = languageContext.language

        for (variant in PREFERRED_VARIANT_ORDER) {
            // If the message variants don't include a desired variant, we don't select it.
            if (!message.variants.containsKey(variant)) {
                continue
            }

            // Select the variant for the desired language if present, or fall back to default.
            val desiredVariants = message.variants[variant]
            return if (desiredVariants!!.containsKey(language)) {
                desiredVariants[language]
            } else {
                // If the chosen type has neither the language nor "default", this returns null
                // without trying later types.
                desiredVariants["default"]
            }
        }

        // no variants available for the preferred variants list.
        return null
    }
}
