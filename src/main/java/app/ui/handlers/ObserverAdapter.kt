/*
 * Wraps a function as a LiveData Observer and exposes it through FunctionAdapter, so equality and
 * hashing follow the wrapped function rather than the adapter instance. Every kind behaves the
 * same in each method.
 */
package app.ui.handlers

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter(private val kind: Int, private val function: (Any?) -> Unit): Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        when(kind) {
            0 -> {
                function.invoke(value)
            }
            1 -> {
                function.invoke(value)
            }
            else -> {
                function.invoke(value)
            }
        }
    }

    /**
     * Equal to any Observer that is also a FunctionAdapter with an equal delegate, so two adapters
     * around the same function are equal even when their kinds differ.
     */
    override fun equals(other: Any?): Boolean {
        return when(kind) {
            0 -> {
                other is Observer<*> &&
                        other is FunctionAdapter &&
                        function == other.functionDelegate
            }
            1 -> {
                other is Observer<*> &&
                        other is FunctionAdapter &&
                        function == other.functionDelegate
            }
            else -> {
                other is Observer<*> &&
                        other is FunctionAdapter &&
                        function == other.functionDelegate
            }
        }
    }

    override fun getFunctionDelegate(): Function<*> {
        return when(kind) {
            0 -> {
                function
            }
            1 -> {
                function
            }
            else -> {
                function
            }
        }
    }

    /**
     * Uses the function's hash so equal adapters hash alike, as equals requires.
     */
    override fun hashCode(): Int {
        return when(kind) {
            0 -> {
                function.hashCode()
            }
            1 -> {
                function.hashCode()
            }
            else -> {
                function.hashCode()
            }
        }
    }
}
