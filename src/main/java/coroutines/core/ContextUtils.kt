/*
 * Merges coroutine contexts and finds the completion frame for undispatched continuations.
 * mergeContexts joins a parent and a child context, and newCoroutineContext builds on it for a
 * scope. findUndispatchedCompletion walks caller frames independently of the other two.
 */
package coroutines.core

import continuation.Continuation2
import stackframe.ContinuationFrame
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object ContextUtils {

    fun mergeContexts(
        parent: CoroutineContext, context2: CoroutineContext, isNewCoroutine: Boolean,
    ): CoroutineContext {
        // Each context is folded with containsDispatcherMarker to get one flag, which picks
        // between a plain merge and the folded path below.
        val parentContainsDispatcher = parent.fold(false, ::containsDispatcherMarker)
        val contextContainsDispatcher = context2.fold(false, ::containsDispatcherMarker)

        if (!parentContainsDispatcher && !contextContainsDispatcher)
            return parent + context2
        var leftover = context2
        // The parent is rebuilt with plusStrategy, and the child is rebuilt with plusConservative
        // only when it holds the marker; child elements are added last.
        val folded = parent.fold<CoroutineContext>(EmptyCoroutineContext, ::plusStrategy)
        if (contextContainsDispatcher)
            leftover = leftover.fold<CoroutineContext>(EmptyCoroutineContext, ::plusConservative)
        return folded + leftover
    }


    fun newCoroutineContext(scope: CoroutineScope, context: CoroutineContext): CoroutineContext {
        val newContext = mergeContexts(scope.coroutineContext, context, true)
        // Dispatchers.Default is added only if the merge left no ContinuationInterceptor;
        // otherwise EmptyCoroutineContext is added and the result is unchanged.
        val finalContext = newContext + (if (newContext !== Dispatchers.Default && newContext[ContinuationInterceptor] == null) Dispatchers.Default else EmptyCoroutineContext)
        return finalContext
    }


    fun findUndispatchedCompletion(
        frame: Continuation2<*>?,
        context: CoroutineContext,
        value: Any?,
    ): ContinuationWithContext<*>? {
        // Fast path for undispatched cont
        if (frame !is ContinuationFrame || context[ThreadContextKey] == null) return null
        var last: ContinuationFrame = frame
        var completion: ContinuationWithContext<*>? = null
        // The walk starts at the caller of frame, not frame itself, and stops at a
        // TerminalContinuation, a null caller, or the first ContinuationWithContext found.
        while (last !is TerminalContinuation) {
            last = last.callerFrame ?: break
            if (last is ContinuationWithContext<*>) {
                completion = last
                break
            }
        }
        // If nothing was found, completion stays null, so no thread context is updated and null is
        // returned.
        completion?.updateThreadContext(context, value)
        return completion
    }
}
