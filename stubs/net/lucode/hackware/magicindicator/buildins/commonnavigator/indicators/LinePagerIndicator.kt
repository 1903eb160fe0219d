// Stand-in for MagicIndicator's LinePagerIndicator (net.lucode.hackware.magicindicator), which no registry
// serves: written from this app's caller (the older MainActivity). A line along the bottom under the current
// page's title, as wide as the title (MODE_MATCH_EDGE) or of a set width (MODE_EXACTLY), sliding with the
// pager's scroll. Its colours (setColors) take turns by page. The caller also writes the fields l and m, whose
// meaning its code does not show: they are kept as written.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {
    @JvmField var l = false
    @JvmField var m = 0

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val lineRect = RectF()
    private var mode = MODE_MATCH_EDGE
    private var lineWidth = 0f
    private var roundRadius = 0f
    private val lineHeight = 3 * resources.displayMetrics.density
    private var titles: List<View> = emptyList()
    private var position = 0
    private var offset = 0f
    private var colors: List<Int?>? = null

    /** The line colours, one per page in turn. */
    fun setColors(vararg colors: Int?) {
        this.colors = colors.toList()
    }

    fun setMode(mode: Int) {
        this.mode = mode
        invalidate()
    }

    fun setLineWidth(lineWidth: Float) {
        this.lineWidth = lineWidth
        invalidate()
    }

    fun setRoundRadius(roundRadius: Float) {
        this.roundRadius = roundRadius
        invalidate()
    }

    override fun onTitlesProvided(titles: List<View>) {
        this.titles = titles
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        if (offset == 0f) this.position = position
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val current = titles.getOrNull(position) ?: return
        val next = titles.getOrNull(position + 1) ?: current
        val left = current.left + (next.left - current.left) * offset
        val right = current.right + (next.right - current.right) * offset
        if (mode == MODE_EXACTLY) {
            val centre = (left + right) / 2
            lineRect.set(centre - lineWidth / 2, height - lineHeight, centre + lineWidth / 2, height.toFloat())
        } else {
            lineRect.set(left, height - lineHeight, right, height.toFloat())
        }
        val colors = colors
        paint.color = if (colors.isNullOrEmpty()) Color.WHITE else colors[position % colors.size] ?: Color.WHITE
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint)
    }

    companion object {
        const val MODE_MATCH_EDGE = 0
        const val MODE_EXACTLY = 2
    }
}
