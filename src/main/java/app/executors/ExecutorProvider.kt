/*
 * Maps an integer kind to an executor qualifier, fetches the Executor bound under that qualifier
 * from the resolver and returns it wrapped by CoroutineLauncher.fromExecutor. Kinds 1, 2 and 3
 * select the secondary, tertiary and quaternary qualifiers; every other value, including 0 and the
 * companion's kind 4, selects PrimaryExecutor.
 */
package app.executors

import components.ComponentFactory
import components.DependencyKey
import coroutines.core.CoroutineLauncher
import java.util.concurrent.Executor
import qualifiers.PrimaryExecutor
import qualifiers.QuaternaryExecutor
import qualifiers.SecondaryExecutor
import qualifiers.TertiaryExecutor
import support.DependencyResolver

class ExecutorProvider(val kind: Int) : ComponentFactory {

    override fun create(resolver: DependencyResolver): Any? {
        val qualifier = when (kind) {
            1 -> SecondaryExecutor::class.java
            2 -> TertiaryExecutor::class.java
            3 -> QuaternaryExecutor::class.java
            else -> PrimaryExecutor::class.java
        }
        // A null or non-Executor result makes this cast throw rather than return null.
        val unsafe = resolver.get(DependencyKey(qualifier, Executor::class.java)) as Executor
        return CoroutineLauncher.fromExecutor(unsafe)
    }

    companion object {
        @JvmField
        val primary = ExecutorProvider(0)
        @JvmField
        val secondary = ExecutorProvider(1)
        @JvmField
        val tertiary = ExecutorProvider(2)
        @JvmField
        val quaternary = ExecutorProvider(3)
        @JvmField
        val quinary = ExecutorProvider(4)
    }
}
