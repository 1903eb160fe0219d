/*
 * Binds one product row. The root LinearLayout serves as both rootView and layoutProduct, and bind
 * looks up the name, price, shimmer badge and checkbox children by id beneath it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.facebook.shimmer.ShimmerFrameLayout
import face.downloader.R

/** View binding of R.layout.product_item, one row of the subscription dialog. */
class ProductItemBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val layoutProduct: LinearLayout,
    @JvmField val nameText: TextView,
    @JvmField val priceButton: TextView,
    @JvmField val tvOfferBadge1: ShimmerFrameLayout,
    @JvmField val tvWas: CheckBox,
) : ViewBinding {

    // The same views under the names the other version of the row uses.
    @JvmField val optionLayout: LinearLayout = layoutProduct
    @JvmField val shimmer: ShimmerFrameLayout = tvOfferBadge1
    @JvmField val checkBox: CheckBox = tvWas

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ProductItemBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ProductItemBinding {
            // Passing false makes inflate return the row's root instead of parent, which is what
            // bind must cast. When attachToParent is true, the root is added to parent afterwards.
            val root = inflater.inflate(R.layout.product_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ProductItemBinding {
            // A root that is not a LinearLayout throws ClassCastException here, before any child
            // is looked up.
            val root = rootView as LinearLayout
            return ProductItemBinding(
                root,
                root,
                root.findViewById(R.id.name_text),
                root.findViewById(R.id.price_button),
                root.findViewById(R.id.tv_offer_badge1),
                root.findViewById(R.id.tv_was),
            )
        }
    }
}
