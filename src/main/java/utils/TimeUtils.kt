/*
 * Wraps the system clock in one call returning epoch milliseconds.
 */
package utils

object TimeUtils {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
