// Swept-in SDK internals that were part of the first commit's FunctionDispatcher; kept out of the build (README).
// The app's own part is FunctionDispatcher.kt.
package app.ui.click

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.AnimBuilder
import androidx.navigation.NavController
import androidx.navigation.NavControllerViewModel
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import com.google.android.gms.appset.AppSetIdInfo
import com.inmobi.media.B1_2
import com.inmobi.media.I2_2
import com.inmobi.media.Mh
import com.inmobi.media.Og
import com.inmobi.media.Rf
import com.inmobi.media.Ue
import com.inmobi.media.Yg
import com.inmobi.media.Zg
import com.inmobi.media.bk
import com.inmobi.media.f6_2
import com.inmobi.media.gi
import com.inmobi.media.oi
import com.inmobi.media.t7
import com.inmobi.media.y3_2
import databinding.DialogRepresentationSelectorBinding
import databinding.ProgressDialogBinding
import org.json.JSONObject
import utils.ViewUtils
import java.lang.ref.WeakReference

/** Runs one of several small single-argument functions, chosen by [kind]. */
class FunctionDispatcherInternals(val kind : Int) : Function1<Any?,Any?>{
    /**
     * Every branch casts arg without checking it. A kind paired with the wrong argument type
     * throws ClassCastException, and any kind above 28 reaches the last branch.
     */
    override fun invoke(arg: Any?): Any? {
        return when(kind){
            0 -> ProgressDialogBinding.inflate(arg as LayoutInflater)
            1 ->{
                // Returns the binding with the browse button already made visible.
                val binding = DialogRepresentationSelectorBinding.inflate(arg as LayoutInflater)
                binding.apply {
                    ViewUtils.setVisible(btnBrowseFacebook,true)
                }
            }
            2 -> B1_2.a(arg as AppSetIdInfo)
            3 -> Mh.a(arg as I2_2)
            4 -> Og.a(arg as String)
            5 -> Og.b(arg as String)
            6 -> Rf.a(arg as WeakReference<*>)
            7 -> Ue.a(arg as MutableMap.MutableEntry<*, *>)
            8 -> Yg.a(arg as Zg)
            9 -> bk.a(arg as I2_2)
            10 -> f6_2.a(arg as Int)
            11 -> gi.a(arg as JSONObject)
            12 -> gi.b(arg as oi)
            13 -> gi.a(arg as oi)
            14 -> gi.c(arg as oi)
            15 -> t7.a(arg as gi)
            16 -> y3_2.a(arg as I2_2)
            // The cast only checks the argument type; this kind always returns true.
            17 -> {
                arg as Resources
                true
            }
            // Kinds 18, 19 and 23 unwrap one ContextWrapper layer. A context that is not a wrapper
            // yields null.
            18 -> (arg as Context).let { if (it is ContextWrapper) it.baseContext else null }
            19 -> (arg as Context).let { if (it is ContextWrapper) it.baseContext else null }
            20 -> {
                val builder = arg as AnimBuilder
                builder.a = 0
                builder.b = 0
                Unit
            }
            21 -> {
                (arg as PopUpToBuilder).a = true
                Unit
            }
            22 -> {
                arg as CreationExtras
                NavControllerViewModel()
            }
            23 -> {(arg as Context).let { if (it is ContextWrapper) {it.baseContext} else {null}}}
            // Yields the context only when it is itself an Activity, otherwise null.
            24 -> {(arg as Context).let { if (it is Activity) it else null }}
            25 -> (arg as NavDestination).c
            26 -> (arg as NavDestination).let { if (it is NavGraph) it.i(it.g.c) else null }
            // A parent that is not a View, as at the top of the hierarchy, yields null.
            27 -> (arg as View).parent.let { if (it is View) it else null }
            28 -> {
                // The controller is stored on the view either directly or behind a weak reference.
                val tag = (arg as View).getTag(2131362308)
                // A cleared weak reference yields null, the same as a missing or unrelated tag.
                if (tag is WeakReference<*>) tag.get() as NavController? else if (tag is NavController) tag else null
            }

            else -> {
                (arg as NavOptionsBuilder).b = true
                Unit
            }
        }
    }
}
