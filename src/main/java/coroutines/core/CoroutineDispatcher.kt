package coroutines.core

import dispatching.LimitedDispatcher
import dispatching.checkParallelism
import dispatching.safeDispatch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.getPolymorphicElement
import kotlin.coroutines.minusPolymorphicKey

/**
 * Registered under the ContinuationInterceptor key, so a context holds at most one dispatcher or
 * interceptor.
 */
public abstract class CoroutineDispatcher :
    AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {

    /**
     * Polymorphic key: a lookup yields the element only when it is a CoroutineDispatcher, via the
     * safe cast.
     */
    public companion object Key : DispatcherKey(
        ContinuationInterceptor,
        { it as? CoroutineDispatcher },
    )


    public abstract fun dispatch(context: CoroutineContext, block: Runnable)


    public open fun dispatchInternal(context: CoroutineContext, block: Runnable): Unit =
        safeDispatch(this, context, block)

    /**
     * Check if this dispatcher should dispatch the coroutine with the given context rather than call it from an unconfined function.
     */
    public open fun isDispatchNeeded(context: CoroutineContext): Boolean {
        // By default only UnconfinedDispatcher runs the block in place; subclasses may override
        // this.
        return this !is UnconfinedDispatcher
    }

    /**
     * Returns a [LimitedDispatcher] view of this dispatcher for the given [parallelism].
     */
    public open fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        // Parallelism is validated before the view is built.
        parallelism.checkParallelism()
        return LimitedDispatcher(this, parallelism)
    }


    /**
     * Final polymorphic lookup, so both ContinuationInterceptor and CoroutineDispatcher.Key find
     * this element, and minusKey removes it by either key.
     */
    @OptIn(ExperimentalStdlibApi::class)
    public final override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        getPolymorphicElement(key)


    @OptIn(ExperimentalStdlibApi::class)
    public final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        minusPolymorphicKey(key)

    /**
     * Returns textual representation of the dispatcher.
     */
    override fun toString(): String = "${javaClass.simpleName}@${hexAddress}"
}
