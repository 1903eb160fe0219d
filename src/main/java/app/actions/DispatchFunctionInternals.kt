// Swept-in SDK internals that were part of the first commit's DispatchFunction; kept out of the build (README).
// The app's own part is DispatchFunction.kt.
package app.actions

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.room.RoomDatabase
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.controllers.BaseConstraintController
import androidx.work.impl.constraints.controllers.`BaseConstraintController$track$1$listener$1`
import com.applovin.mediation.ads.MaxInterstitialAd
import com.inmobi.ads.InMobiBanner
import com.inmobi.media.Eo
import com.inmobi.media.Fo
import com.inmobi.media.q_2
import com.inmobi.media.w5_2
import com.inmobi.media.xn
import com.inmobi.media.yn
import face.downloader.models.DownloadItem
import face.downloader.models.FileItem
import face.downloader.ui.home.HomeFragmentDirections
import face.downloader.utils.ads.AdAnalytics.AdType
import app.ui.handlers.HomeFragment2
import helpers.CloseHelper
import analytics.AdEventLogger
import ads.AdTimingConfig
import bindings.QualityItemBinding
import utils.ContextUtils
import utils.CountFormatter
import utils.ViewUtils
import v6.b0_2
import v6.x_2
import v6.y_2
import w6.u_2
import x6.o_2
import java.util.LinkedHashMap
import java.util.UUID
import kotlin.jvm.internal.J
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Stream
import okhttp3.internal.ws.RealWebSocket

/**
 * Deferred action chosen by [kind], applied to [receiver] with [argument] when invoked.
 */
class DispatchFunctionInternals(
    val kind: Int,
    val receiver: Any?,
    val argument: Any?
) : () -> Any? {

    /**
     * Shortcut for kind 5, with the image ad as receiver and the context as argument, matching the
     * casts in that branch.
     */
    constructor(context: Context, imageAd: com.inmobi.media.k) : this(5, imageAd, context)

    /**
     * Each branch casts receiver and argument to the types it expects, so a kind paired with the
     * wrong objects fails with ClassCastException; branches with no value of their own return
     * Unit.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val context = argument as Context
                val fileItem = receiver as FileItem
                ContextUtils.openFile(context, fileItem)
                Unit
            }
            // Shows the row's progress bar and writes the count, formatted by CountFormatter, into
            // its progress text.
            1 -> {
                val binding = receiver as QualityItemBinding
                val progressBar = binding.progressBar as ProgressBar
                ViewUtils.setVisible(progressBar, true)
                val formatted = CountFormatter.format((argument as J).a as Number)
                (binding.progressText as AppCompatTextView).text = formatted
                Unit
            }
            // Kinds 2 to 7 only cast and forward to library helpers, returning whatever those
            // return.
            2 -> InMobiBanner.a(receiver as InMobiBanner, argument as ByteArray)
            3 -> Fo.a(receiver as View, argument as Eo)
            4 -> com.inmobi.media.c_2.a(receiver as com.inmobi.media.c_2, argument as w5_2)
            5 -> {
                val imageAd = receiver as com.inmobi.media.k
                val context = argument as Context
                q_2.a(context, imageAd)
            }
            6 -> yn.a(receiver as View, argument as xn)
            7 -> NavController.NavControllerNavigatorState.i(
                receiver as NavController.NavControllerNavigatorState,
                argument as NavBackStackEntry
            )
            8 -> {
                val controller = receiver as BaseConstraintController<Any?>
                val listener = argument as `BaseConstraintController$track$1$listener$1`
                val tracker = controller.a
                // Stop tracking once the last listener is gone
                synchronized(tracker.c) {
                    if (tracker.d.remove(listener) && tracker.d.isEmpty()) {
                        tracker.d()
                    }
                }
                Unit
            }
            // The database call with the id-bound body runs before Schedulers is given the
            // manager's b, c and e fields.
            9 -> {
                val workManager = receiver as WorkManagerImpl
                val database: RoomDatabase = workManager.c
                val id = argument as UUID
                val body = androidx.lifecycle.a_2(13, workManager, id)
                database.u(androidx.room.b_2(body, 1))
                Schedulers.b(workManager.b, workManager.c, workManager.e)
                Unit
            }
            // Kinds 10 to 12 forward their objects unchanged to OkHttp helpers.
            10 -> {
                val connection = receiver as Http2Connection
                val stream = argument as Http2Stream
                Http2Connection.ReaderRunnable.c(connection, stream)
            }
            11 -> {
                val connection = receiver as Http2Connection
                val settings = argument as J
                Http2Connection.ReaderRunnable.b(connection, settings)
            }
            12 -> {
                val streams = receiver as J
                val task = argument as J
                RealWebSocket.d(streams, task)
            }
            13 -> {
                val download = argument as DownloadItem
                val targetUrl = download.originUrl
                val fragment = receiver as HomeFragment2
                // The browse destination gets the download's originUrl and is navigated by the
                // directions' actionId and arguments. requireView needs the fragment's view to
                // exist, and only IllegalArgumentException from navigation is swallowed.
                val action = HomeFragmentDirections.browseFacebook(targetUrl)
                try {
                    Navigation.findNavController(fragment.requireView()).navigate(action.actionId, action.arguments)
                } catch (e: IllegalArgumentException) {
                    // Navigation failures are ignored
                }
                Unit
            }
            14 -> {
                val serializer = receiver as y_2<*>
                val enumValues = serializer.a
                // The descriptor is sized by the number of enum values, and each value's name is
                // then added in declaration order.
                val enumDescriptor: b0_2 = x_2(argument as String, enumValues.size)
                for (item in enumValues) {
                    enumDescriptor.j(item.name, false)
                }
                enumDescriptor
            }
            // Builds a map from every suggested name to the index of the element carrying it; the
            // map keeps insertion order, so names appear in element order.
            15 -> {
                val mapBuilder = LinkedHashMap<String, Int>()
                val mapPolicy = argument as w6.c_2
                val namingStrategy = mapPolicy.a
                val descriptor = receiver as t6.g
                o_2.o(descriptor, mapPolicy)
                val elementCount = descriptor.d()
                for (index in 0 until elementCount) {
                    val result = descriptor.f(index)
                    val matches = ArrayList<Any>()
                    for (value in result) {
                        if (value is u_2) {
                            matches.add(value)
                        }
                    }
                    // Only an element with exactly one matching annotation contributes; with none
                    // or several, its names are skipped.
                    val annotation = (if (matches.size == 1) matches[0] else null) as u_2?

                    if (annotation != null) {
                        val names = annotation.names
                        if (names != null) {
                            for (name in names) {
                                // The label depends only on the descriptor's kind and is used just
                                // in the error text.
                                val elementType = if (descriptor.kind == t6.j.d) {
                                    "enum value"
                                } else {
                                    "property"
                                }
                                // A name may map to one element only: if element 0 and element 3
                                // both suggest "id", reaching element 3 throws with both element
                                // names.
                                if (mapBuilder.containsKey(name)) {
                                    val elementName = descriptor.e(index)
                                    val existingName = descriptor.e((kotlin.collections.J.e(mapBuilder, name) as Number).toInt())
                                    throw r6.i("The suggested name '$name' for $elementType $elementName is already one of the names for $elementType $existingName" + " in $descriptor")
                                }
                                mapBuilder[name] = index
                            }
                        }
                    }
                }
                if (mapBuilder.isEmpty()) {
                    kotlin.collections.J.d()
                } else {
                    mapBuilder
                }
            }
            else -> {
                // The show time is taken right after showAd and stored twice, in the process-wide
                // field and in preferences.
                val ad = receiver as MaxInterstitialAd
                val activity = argument as FragmentActivity
                ad.showAd(activity)
                val now = System.currentTimeMillis()
                AdTimingConfig.lastInterstitialTime = now
                CloseHelper.putValue(activity, now, "last_interstitial_time")
                // The session count defaults to 0 when unset, so the first interstitial stores 1
                // and the next 2.
                val count = (CloseHelper.getValue(activity, 0, "session_interstitial_count") as Number).toInt()
                CloseHelper.putValue(activity, count + 1, "session_interstitial_count")
                AdEventLogger.logAdShown(activity, AdType.INTERSTITIAL)
                Unit
            }
        }
    }
}
