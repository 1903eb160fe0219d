/*
 * Runs a two-argument function as a resumable step machine under a non-empty context. The first
 * resume calls the function with the receiver and this object as its continuation. The next resume
 * returns the result it is given.
 */
package app.coroutine

import com.facebook.appevents.l
import continuation.Continuation2
import continuationimpl.InterceptableContinuation
import kotlin.coroutines.CoroutineContext

/**
 * Represents coroutine with the specified [completion] as a completion, [context], [receiver] as
 * `this` and [function] as a body.
 */
class ContextCoroutine<T>(
    completion: Continuation2<T>,
    context: CoroutineContext,
    private val function: Function2<*, Continuation2<T>, Any?>,
    private val receiver: Continuation2<*>
) : InterceptableContinuation(completion as Continuation2<Any?>?, context) {
    /**
     * Step counter: 0 before the body runs, 1 while waiting for its result, and 2 once finished.
     * Any later resume throws.
     */
    private var label = 0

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
