/*
 * Writes a map through Java Externalizable as a zero flag byte, an entry count and then
 * alternating key and value objects. It reads the same layout back into a map built with
 * MapBuilder, and readResolve then returns that map in place of the wrapper.
 */
package app.collections

import java.io.Externalizable
import java.io.IOException
import java.io.InvalidObjectException
import java.io.ObjectInput
import java.io.ObjectOutput

internal class SerializedMap(private var map: Map<*, *>) : Externalizable {

    // Externalizable needs a no-arg constructor; readExternal fills the map afterwards.
    constructor() : this(emptyMap<Any, Any>())

    // The deserialized wrapper is replaced by the map it carries.
    private fun readResolve(): Any {
        return this.map
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    override fun readExternal(input: ObjectInput) {
        val flags = input.readByte()
        // A nonzero flag byte or a negative count is rejected before any entry is read.
        if (flags != 0.toByte()) {
            throw InvalidObjectException("Unsupported flags value: " + flags)
        }
        val size = input.readInt()
        if (size < 0) {
            throw InvalidObjectException("Illegal size value: " + size + '.')
        }
        // The declared count sizes the builder, and exactly that many key and value pairs are
        // read.
        val builder = MapBuilder<Any, Any>(size)
        for (i in 0 until size) {
            val key = input.readObject()
            val value = input.readObject()
            builder.put(key, value)
        }
        this.map = builder.build()
    }

    @Throws(IOException::class)
    override fun writeExternal(output: ObjectOutput) {
        output.writeByte(0)
        output.writeInt(this.map.size)
        // Every key and value goes through writeObject, so each must itself be serializable or
        // writing throws.
        for (entry in this.map.entries) {
            output.writeObject(entry.key)
            output.writeObject(entry.value)
        }
    }

    companion object {
        private const val serialVersionUID = 0L
    }
}
