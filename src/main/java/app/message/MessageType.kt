package app.message

@Suppress("EnumEntryName")
enum class MessageType(private val nameValue: String) {
    IAM("iam"),
    NOTIFICATION("notification");

    /**
     * Returns true if the given string matches this type's name value.
     */
    fun equalsName(otherName: String): Boolean {
        return nameValue == otherName
    }

    /**
     * Will return the string that corresponds to the enum. E.g. if the enum is [MessageType.IAM]
     * "iam" will be returned.
     */
    override fun toString(): String {
        return nameValue
    }

    companion object {

        /**
         * Will return the MessageType that matches the string.
         *
         * @return fallback: [NOTIFICATION]
         */
        @JvmStatic
        fun fromString(nameValue: String?): MessageType {
            return nameValue?.let {
                // Matching is exact and case-sensitive, so "IAM" does not match; null or unknown
                // names fall back to NOTIFICATION.
                values().findLast {
                    it.equalsName(nameValue)
                }
            } ?: NOTIFICATION
        }
    }
}
