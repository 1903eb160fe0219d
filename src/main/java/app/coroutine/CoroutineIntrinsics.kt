package app.coroutine

import continuation.Continuation2
import continuationimpl.BaseContinuation
import continuationimpl.InterceptableContinuation
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Returns the intercepted form of this continuation when it supports interception,
 * otherwise this continuation itself.
 */
public fun <T> Continuation2<T>.intercepted(): Continuation2<T> =
    (this as? InterceptableContinuation)?.intercepted() ?: this

/**
 * Creates a coroutine with a [receiver] as `this` and the context of [completion], without starting it.
 */
@Suppress("UNCHECKED_CAST")
public fun <R, T> Function2<R, Continuation2<T>, Any?>.createCoroutine(
    receiver: R,
    completion: Continuation2<T>
): Continuation2<Unit> {
    // A BaseContinuation builds its own coroutine through create. Any other function is wrapped,
    // and the wrapper is chosen by an identity check against EmptyCoroutineContext.
    return if (this is BaseContinuation)
        create(receiver, completion)
    else
        completion.context.let { context ->
            if (context === EmptyCoroutineContext)
                EmptyContextCoroutine(
                    completion as Continuation2<Any?>,
                    receiver as Continuation2<*>,
                    this as Function2<*, Continuation2<Any?>, Any?>
                ) as Continuation2<Unit>
            else
                ContextCoroutine(
                    completion as Continuation2<Any?>,
                    context,
                    this as Function2<*, Continuation2<Any?>, Any?>,
                    receiver as Continuation2<*>
                ) as Continuation2<Unit>
        }
}



/**
 * Invokes this function with a [receiver] and a continuation that forwards to [completion],
 * returning the function's result.
 */
@Suppress("UNCHECKED_CAST")
public fun <R, T> Function2<R, Continuation2<T>, Any?>.startCoroutine(
    receiver: R,
    completion: Continuation2<T>): Any? {

    // The completion is wrapped according to whether its context is exactly EmptyCoroutineContext.
    // The wrapper is passed to the function directly, with no interception step.
    val context = completion.context.let { context ->
        if (context === EmptyCoroutineContext)
           EmptyContinuation(completion
            ) as Continuation2<T>
        else
           ContextContinuation(
               completion as Continuation2<Any?>,
               context
        ) as Continuation2<T>
    }

    // The function's return value is passed back unchanged.
    return this.invoke(receiver, context)

}
