/*
 * Resolves an ImageView's size for image loading, suspending on a pre-draw listener when no size
 * is available yet. Two resolvers are equal when they wrap the same view.
 */
package image.size

import android.widget.ImageView

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class ViewSizeResolver(@JvmField val view: ImageView) : SizeResolver {

    // 已有尺寸时直接返回，否则等到下一次绘制前再取尺寸
    override suspend fun size(): Size = com.google.android.gms.internal.play_billing.a_2.c(this) ?: suspendCancellableCoroutine { cont: CancellableContinuation<Size> ->
        val viewTreeObserver = view.viewTreeObserver
        val preDrawListener = SizePreDrawListener(this, viewTreeObserver, cont)
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
        // Removing the listener on cancellation means an abandoned request no longer leaves it
        // attached to the view tree.
        cont.invokeOnCancellation { viewTreeObserver.removeOnPreDrawListener(preDrawListener) }
    }

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is ViewSizeResolver &&
                view == other.view
    }

    override fun hashCode(): Int {
        // The hash is derived only from the view, so views that are equal give equal hashes,
        // matching `equals`.
        return 31 * view.hashCode() + true.hashCode()
    }

}
