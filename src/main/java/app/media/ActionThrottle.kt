package app.media

/** Runs an action at most once per 500 ms. */
class ActionThrottle {

    /**
     * Starting 500 ms in the past lets the first call run at once.
     */
    var lastActionTime = System.currentTimeMillis() - 500

    fun runThrottled(action: () -> Any?) {
        val now = System.currentTimeMillis()
        if (now - lastActionTime >= 500) {
            action()
            // Stamped after the action, so a slow action lengthens the wait.
            lastActionTime = System.currentTimeMillis()
        }
    }
}
