// Stand-in for the PhotoView library (vendored here as face.downloader.thirdpackage.photoview), which no
// registry serves in an AndroidX form: written from this app's caller (ImagePreviewActivity, where it is a
// Glide target). An ImageView that fits its image in the centre and lets the user pinch to zoom (1x to 4x),
// drag the zoomed image, and double-tap back to the fit.
package face.downloader.thirdpackage.photoview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    // The user's zoom and pan on top of the fit; null only while the super constructor runs.
    private val zoom: Matrix? = Matrix()

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val z = zoom ?: return false
            val current = FloatArray(9).also { z.getValues(it) }[Matrix.MSCALE_X]
            val factor = (current * detector.scaleFactor).coerceIn(1f, 4f) / current
            z.postScale(factor, factor, detector.focusX, detector.focusY)
            if (factor * current == 1f) z.reset()
            applyMatrix()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            val z = zoom ?: return false
            if (z.isIdentity) return false
            z.postTranslate(-dx, -dy)
            applyMatrix()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            zoom?.reset()
            applyMatrix()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        zoom?.reset()
        applyMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyMatrix()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        return true
    }

    private fun applyMatrix() {
        val z = zoom ?: return
        val d = drawable ?: return
        if (width == 0 || height == 0) return
        val dw = if (d.intrinsicWidth > 0) d.intrinsicWidth.toFloat() else width.toFloat()
        val dh = if (d.intrinsicHeight > 0) d.intrinsicHeight.toFloat() else height.toFloat()
        val fit = Matrix()
        fit.setRectToRect(RectF(0f, 0f, dw, dh), RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        fit.postConcat(z)
        imageMatrix = fit
    }
}
