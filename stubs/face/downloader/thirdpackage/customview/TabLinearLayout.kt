// Stand-in for the TabLinearLayout bottom tab bar (vendored here as face.downloader.thirdpackage.customview),
// which no library registry serves: written from this app's caller (the older MainActivity). A row of
// icon-and-text tabs; the selected one shows its pressed icon, and a click goes to the callback, which
// selects the tab itself (setBottomSelected). The pages are shown by the caller's pager, so setInitData and
// addFragment have nothing to do.
package face.downloader.thirdpackage.customview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager

class TabLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    class TabItem(context: Context) : LinearLayout(context) {
        @JvmField var szTextDesc: String? = null
        @JvmField var nRsidNormal = 0
        @JvmField var nRsidPressed = 0

        private val icon = ImageView(context)
        private val text = TextView(context)

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            val size = (24 * resources.displayMetrics.density).toInt()
            addView(icon, LayoutParams(size, size))
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }

        internal fun show(selected: Boolean) {
            text.text = szTextDesc
            text.setTextColor(if (selected) Color.BLACK else Color.GRAY)
            val res = if (selected) nRsidPressed else nRsidNormal
            if (res != 0) icon.setImageResource(res)
        }
    }

    interface ITabBarCallback {
        fun onItemClickedCustom(tabItem: TabItem)

        fun onItemClicked(tabItem: TabItem)
    }

    private val tabs = ArrayList<TabItem>()
    private var selectIndex = -1
    private var callback: ITabBarCallback? = null

    init {
        orientation = HORIZONTAL
    }

    fun clearAllTab() {
        tabs.clear()
        removeAllViews()
        selectIndex = -1
    }

    fun addTab(tabItem: TabItem) {
        tabs.add(tabItem)
        addView(tabItem, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        tabItem.show(tabs.size - 1 == selectIndex)
        tabItem.setOnClickListener {
            callback?.onItemClickedCustom(tabItem)
            callback?.onItemClicked(tabItem)
        }
    }

    fun setInitData(fragmentManager: FragmentManager, containerId: Int) {}

    fun addFragment(index: Int) {}

    fun setSelectIndex(index: Int) {
        selectIndex = index
        tabs.forEachIndexed { i, tab -> tab.show(i == index) }
    }

    fun setTabBarCallback(callback: ITabBarCallback?) {
        this.callback = callback
    }

    fun getCurrentTabItem(): TabItem? = tabs.getOrNull(selectIndex)

    fun setBottomSelected(tabItem: TabItem) = setSelectIndex(getSelectIndex(tabItem))

    fun getSelectIndex(tabItem: TabItem) = tabs.indexOf(tabItem)
}
