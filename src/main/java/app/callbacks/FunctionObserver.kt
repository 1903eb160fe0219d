/*
 * Adapts one of several function objects to a LiveData Observer so each value delivered to
 * onChanged is passed to that function. Each constructor overload records a kind tag alongside the
 * function, and every member switches on that tag to cast the function back to its type. Equality
 * and hashing are taken from the wrapped function, so two observers wrapping the same function
 * compare equal, which lets one be removed by passing an equivalent wrapper.
 */
package app.callbacks

import androidx.lifecycle.Observer

import app.actions.ActionDispatcher

import kotlin.jvm.internal.FunctionAdapter

import okio.a_2

/**
 * Kind runs from 0 to 4 and is fixed by the constructor used; any value other than 0 to 3 is
 * handled as a MenuActionCallback.
 */
class FunctionObserver private constructor(val kind: Int, val function: Function1<*, *>): Observer<Any?>, FunctionAdapter {

    constructor(function: SwitchFunction1) : this(0, function)

    constructor(function: ActionDispatcher) : this(1, function)

    /**
     * The byte argument only selects this overload to give kind 2; kinds 1 and 2 behave the same
     * in every member.
     */
    constructor(function: ActionDispatcher, marker: Byte) : this(2, function)

    constructor(function: a_2) : this(3, function)

    constructor(function: MenuActionCallback) : this(4, function)

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> (function as SwitchFunction1).invoke(value)
            1 -> (function as ActionDispatcher).invoke(value)
            2 -> (function as ActionDispatcher).invoke(value)
            3 -> (function as a_2).invoke(value)
            else -> (function as MenuActionCallback).invoke(value)
        }
    }

    /**
     * Exposes the wrapped function so another FunctionAdapter can compare against it in equals.
     */
    override val functionDelegate: Function<*>
        get() = when (kind) {
            0 -> function as SwitchFunction1
            1 -> function as ActionDispatcher
            2 -> function as ActionDispatcher
            3 -> function as a_2
            else -> function as MenuActionCallback
        }

    /**
     * True only when the other object is both an Observer and a FunctionAdapter and its delegate
     * equals the wrapped function; the other's kind is not compared.
     */
    override fun equals(other: Any?): Boolean {
        return when (kind) {
            0 -> other is Observer<*> && other is FunctionAdapter && (function as SwitchFunction1).equals(other.functionDelegate)
            1 -> other is Observer<*> && other is FunctionAdapter && (function as ActionDispatcher).equals(other.functionDelegate)
            2 -> other is Observer<*> && other is FunctionAdapter && (function as ActionDispatcher).equals(other.functionDelegate)
            3 -> other is Observer<*> && other is FunctionAdapter && (function as a_2).equals(other.functionDelegate)
            else -> other is Observer<*> && other is FunctionAdapter && (function as MenuActionCallback).equals(other.functionDelegate)
        }
    }

    /**
     * Matches equals by hashing the wrapped function alone.
     */
    override fun hashCode(): Int {
        return when (kind) {
            0 -> (function as SwitchFunction1).hashCode()
            1 -> (function as ActionDispatcher).hashCode()
            2 -> (function as ActionDispatcher).hashCode()
            3 -> (function as a_2).hashCode()
            else -> (function as MenuActionCallback).hashCode()
        }
    }
}
