/*
 * Holds a fixed snapshot of a SerialDescriptorBuilder's elements: the builder's lists are copied
 * into arrays, which the per-index getters read directly. Name lookups go through a name-to-index
 * map built from the same arrays. Equality compares serial name, type parameters, element count
 * and each element descriptor's serial name and kind. The hash code is computed once, on first
 * use.
 */
package app.serialization

import cache.NamedElements
import kinds.DescriptorKind

class GeneratedSerialDescriptor(
    override val serialName: String,
    override val kind: DescriptorKind,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: SerialDescriptorBuilder
) : SerialDescriptor, NamedElements {

    override val annotations: List<Annotation> = builder.annotations

    override val elementNameSet: Set<String> = builder.elementNames.toHashSet()
    private val elementNames = builder.elementNames.toTypedArray()
    private val elementDescriptors = builder.elementDescriptors.toTypedArray()
    private val elementAnnotations = builder.elementAnnotations.toTypedArray()
    private val elementOptional = builder.elementOptional.toBooleanArray()
    /**
     * Maps each name to its position; for example, the names [x, y] give {x=0, y=1}.
     */
    private val elementIndices = elementNames.withIndex().map { Pair(it.value, it.index) }.toMap()
    private val typeParameterDescriptors = typeParameters.toTypedArray()

    /**
     * Lazy, so hashCodeImpl sees a fully built object and runs at most once.
     */
    private val hashCodeValue by lazy { hashCodeImpl(this) }

    override val isNullable get() = false

    // -3 marks an unknown element name
    override fun getElementIndex(name: String) =
        elementIndices[name] ?: -3

    /**
     * The indexed getters throw ArrayIndexOutOfBoundsException for an index outside 0 until the
     * array size.
     */
    override fun getElementName(index: Int) = elementNames[index]

    override fun getElementAnnotations(index: Int) = elementAnnotations[index]

    override fun getElementDescriptor(index: Int) = elementDescriptors[index]

    override fun isElementOptional(index: Int) = elementOptional[index]

    override val isInline get() = false

    /**
     * Element names, annotations and optional flags are not compared, so descriptors that differ
     * only in these count as equal.
     */
    override fun equals(other: Any?) = this === other || other is GeneratedSerialDescriptor &&
            serialName == other.serialName &&
            typeParameterDescriptors.contentEquals(other.typeParameterDescriptors) &&
            elementsCount == other.elementsCount &&
            (0 until elementsCount).all {
                elementDescriptors[it].serialName == other.getElementDescriptor(it).serialName &&
                        elementDescriptors[it].kind == other.getElementDescriptor(it).kind
            }

    override fun hashCode() = hashCodeValue

    /**
     * For example, serial name Point with elements x and y gives "Point(x, y)".
     */
    override fun toString() = (0 until elementsCount).joinToString(", ",
        prefix = "$serialName(", postfix = ")") { i -> getElementName(i) }

}
