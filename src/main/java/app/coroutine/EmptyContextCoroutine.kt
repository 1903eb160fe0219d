/*
 * Runs a function as a two-step machine, like the context-carrying variant, but its base takes
 * only the completion and no context. The first resume invokes the function with the receiver and
 * this object, and the second returns its result.
 */
package app.coroutine

import com.facebook.appevents.l
import continuation.Continuation2
import continuationimpl.RestrictedContinuation

/**
 * Represents coroutine with an empty context with the specified [completion], [receiver] as
 * `this` and [function] as body.
 */
class EmptyContextCoroutine<T>(
    completion: Continuation2<T>,
    private val receiver: Continuation2<*>,
    private val function: Function2<*, Continuation2<T>, Any?>
) : RestrictedContinuation(completion as Continuation2<Any?>?) {
    private var label = 0

    /**
     * A resume with label 2 falls through to the exception, so each instance runs at most two
     * steps.
     */
    override fun invokeSuspend(result: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        return when (label) {
            0 -> {
                label = 1
                l.k(result)
                (function as Function2<Continuation2<*>, Continuation2<T>, Any?>).invoke(receiver, this)
            }
            1 -> {
                label = 2
                l.k(result)
                result
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
