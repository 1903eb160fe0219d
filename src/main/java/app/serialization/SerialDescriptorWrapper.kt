/*
 * Presents a SerialDescriptor either wrapped directly (mode 0) or produced on demand by a lambda
 * (mode 1), forwarding each member to it. In mode 1 the lambda runs only when a member that needs
 * the real descriptor is first read, and its result is reused afterwards. Several members differ
 * by mode: in mode 1 isNullable and isInline are false and annotations are empty without calling
 * the lambda, while in mode 0 serialName is a fixed string rather than the wrapped descriptor's
 * name.
 */
package app.serialization

import kinds.DescriptorKind

class SerialDescriptorWrapper private constructor(
    private val mode: Int,
    private val delegate: Any
) : SerialDescriptor {

    constructor(original: SerialDescriptor) : this(0, original)
    /**
     * Kotlin's default lazy is synchronized, so the function runs at most once even when threads
     * race.
     */
    constructor(function: () -> SerialDescriptor) :
            this(1, lazy(function))

    /**
     * This cast is only valid in mode 1, which is why it is only read from the else branches.
     */
    private val resolvedDescriptor get() =
        (delegate as Lazy<SerialDescriptor>).value

    /**
     * Mode 1 answers false without resolving the lambda.
     */
    override val isNullable: Boolean
        get() = when (mode) {
            0 -> (delegate as SerialDescriptor).isNullable
            else -> false
        }

    override val elementsCount: Int
        get() = when (mode) {
            0 -> (delegate as SerialDescriptor).elementsCount
            else -> resolvedDescriptor.elementsCount
        }

    override fun getElementIndex(name: String): Int =
        when (mode) {
            0 -> (delegate as SerialDescriptor).getElementIndex(name)
            else -> resolvedDescriptor.getElementIndex(name)
        }

    override fun getElementName(index: Int): String =
        when (mode) {
            0 -> (delegate as SerialDescriptor).getElementName(index)
            else -> resolvedDescriptor.getElementName(index)
        }

    override fun getElementAnnotations(index: Int): List<Annotation> =
        when (mode) {
            0 -> (delegate as SerialDescriptor).getElementAnnotations(index)
            else -> resolvedDescriptor.getElementAnnotations(index)
        }

    override fun getElementDescriptor(index: Int): SerialDescriptor =
        when (mode) {
            0 -> (delegate as SerialDescriptor).getElementDescriptor(index)
            else -> resolvedDescriptor.getElementDescriptor(index)
        }

    override fun isElementOptional(index: Int): Boolean =
        when (mode) {
            0 -> (delegate as SerialDescriptor).isElementOptional(index)
            else -> resolvedDescriptor.isElementOptional(index)
        }

    override val serialName: String
        get() = when (mode) {
            // Mode 0 reports this constant whatever the wrapped descriptor's own serialName is.
            0 -> "kotlinx.coroutines.flow.MutableStateFlow"
            else -> resolvedDescriptor.serialName
        }

    override val annotations: List<Annotation>
        get() = when (mode) {
            // Mode 1 returns a new empty list instead of the resolved descriptor's annotations.
            0 -> (delegate as SerialDescriptor).annotations
            else -> listOf()
        }

    override val kind: DescriptorKind
        get() = when (mode) {
            0 -> (delegate as SerialDescriptor).kind
            else -> resolvedDescriptor.kind
        }

    override val isInline: Boolean
        get() = when (mode) {
            0 -> (delegate as SerialDescriptor).isInline
            else -> false
        }
}
