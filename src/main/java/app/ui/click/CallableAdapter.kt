/*
 * Dispatches a zero-argument call to one of several behaviours picked by the integer kind, each
 * branch casting the stored receiver to the type it needs. Kinds 1 to 3 only test the current
 * thread, while 0, 4 and the default branch act on the UI receiver. A receiver of the wrong type
 * for its kind throws ClassCastException.
 */
package app.ui.click

import android.os.Looper
import concurrency.ThreadChecks
import face.downloader.base.view.BaseActivity
import fragments.binding.BindingDialogFragment
import fragments.binding.BindingFragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.o_2

/** Bound function reference whose target is chosen by [kind]. */
class CallableAdapter(
    callable : Int,
    receiver : Any,
    cClass : Class<*>,
    name : String,
    sig : String,
    flags : Int,
    val kind : Int
) : o_2(callable, receiver, cClass, name, sig, flags), Function0<Any> {
    override fun invoke(): Any {
        return when(kind){
            0 -> {
                (this.receiver as NativeAdDialog).activity.finishAffinity()
                true
            }
            // Kinds 1 and 2 match the current thread's name against a fixed prefix.
            1 -> (this.receiver as ThreadChecks).let { Thread.currentThread().name.startsWith("Firebase Background Thread #") }
            2 -> (this.receiver as ThreadChecks).let { Thread.currentThread().name.startsWith("Firebase Blocking Thread #") }
            // True whenever the caller is off the main thread.
            3 -> (this.receiver as ThreadChecks).let { !Looper.getMainLooper().isCurrentThread }
            4 -> (this.receiver as BaseActivity).handleBackPressed()
            // Kind 5 only checks the receiver's type and always returns false.
            5 -> (this.receiver as BindingDialogFragment).let { false }
            else -> (this.receiver as BindingFragment).handleBackPressed()
        }
    }

}
