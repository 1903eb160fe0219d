/*
 * Gives image loads a square target sized from the device display, and compares resolvers by their
 * Context.
 */
package image.size

import android.content.Context
import kotlin.math.max

class DisplaySizeResolver(
    @JvmField val context: Context,
) : SizeResolver {

    override suspend fun size(): Size {
        val metrics = context.resources.displayMetrics
        // The longer screen side is used for both dimensions, so a 1080×2340 display yields
        // 2340×2340.
        val maxSize = max(metrics.widthPixels, metrics.heightPixels)
        val dimension = PixelSize(maxSize)
        return Size(dimension, dimension)
    }

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is DisplaySizeResolver &&
                context == other.context
    }

    override fun hashCode(): Int {
        return context.hashCode()
    }
}
