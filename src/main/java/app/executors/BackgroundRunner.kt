package app.executors

import java.util.concurrent.Executors

/** Runs the history rows' database and file work off the main thread, one task after another. */
object BackgroundRunner {
    private val executor = Executors.newSingleThreadExecutor()

    fun run(task: () -> Any?) {
        executor.execute { task() }
    }
}
