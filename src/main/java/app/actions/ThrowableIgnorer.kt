/*
 * Provides a Throwable handler that does nothing, as two shared instances that differ only in
 * kind.
 */
package app.actions

class ThrowableIgnorer(val kind: Int) : Function1<Throwable, Unit> {
    // Both variants ignore the throwable.
    override fun invoke(throwable: Throwable) {
        when (kind) {
            0 -> {
            }
            else -> {
            }
        }
    }

    companion object {
        @JvmField
        val zeroInstance = ThrowableIgnorer(0)

        @JvmField
        val oneInstance = ThrowableIgnorer(1)
    }
}
