/*
 * Binds the subscription dialog: the close, later, subscribe and restore controls plus three
 * product rows. bind casts the root to LinearLayout, finds each control by id, and builds a
 * ProductItemBinding for each of the monthly, one-time and yearly rows. Each row's fields
 * therefore come from its own included subtree.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import face.downloader.R

/** View binding of R.layout.subscriptions, the remove-ads dialog. */
class SubscriptionsBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val btnLater: Button,
    @JvmField val btnSubscribe: Button,
    @JvmField val ivClose: ImageView,
    @JvmField val monthlyProduct: ProductItemBinding,
    @JvmField val oneTimeProduct: ProductItemBinding,
    @JvmField val restoreButton: Button,
    @JvmField val yearlyProduct: ProductItemBinding,
) : ViewBinding {

    // The subscribe button under the name the other version of the dialog uses.
    @JvmField val purchaseButton: Button = btnSubscribe

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SubscriptionsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SubscriptionsBinding {
            // Inflating with attachToRoot false returns the dialog's root itself; attaching, when
            // asked, happens afterwards by hand.
            val root = inflater.inflate(R.layout.subscriptions, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): SubscriptionsBinding {
            // ProductItemBinding.bind casts each included view to LinearLayout, so all three
            // product ids must point at LinearLayout-rooted rows.
            val root = rootView as LinearLayout
            return SubscriptionsBinding(
                root,
                root.findViewById(R.id.btn_later),
                root.findViewById(R.id.btn_subscribe),
                root.findViewById(R.id.iv_close),
                ProductItemBinding.bind(root.findViewById(R.id.monthly_product)),
                ProductItemBinding.bind(root.findViewById(R.id.one_time_product)),
                root.findViewById(R.id.restore_button),
                ProductItemBinding.bind(root.findViewById(R.id.yearly_product)),
            )
        }
    }
}
