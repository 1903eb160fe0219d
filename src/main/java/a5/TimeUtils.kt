package a5

object TimeUtils {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
