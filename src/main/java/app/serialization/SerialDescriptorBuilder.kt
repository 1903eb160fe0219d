/*
 * Collects a descriptor's elements in parallel lists, each indexed by insertion order; addElement
 * keeps all four lists the same length by appending default values.
 */
package app.serialization

class SerialDescriptorBuilder(val serialName: String) {

    var annotations = emptyList<Annotation>()

    val elementNames = ArrayList<String>()

    val elementNameSet = HashSet<String>()

    val elementDescriptors = ArrayList<SerialDescriptor>()

    val elementAnnotations = ArrayList<List<Annotation>>()

    val elementOptional = ArrayList<Boolean>()

    fun addElement(elementName: String, descriptor: SerialDescriptor) {
        // A repeated name makes require throw IllegalArgumentException before any list is changed.
        require(elementNameSet.add(elementName)) {
            "Element with name '$elementName' is already registered in $serialName"
        }
        elementNames += elementName
        elementDescriptors += descriptor
        elementAnnotations += emptyList<Annotation>()
        elementOptional += false
    }
}
