/*
 * Holds one notification's ids, raw data, creation time and optional text.
 */
package notifications

class Notification2(
    val androidId: Int,
    val id: String,
    val fullData: String,
    val createdAt: Long,
    val title: String?,
    val message: String?,
)
