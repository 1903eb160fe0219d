/*
 * Holds many small function bodies in one Function1 class: kind picks which body invoke runs, and
 * target is the object that body works on. Each branch casts target and the argument to the types
 * it needs, so a mismatched pairing throws ClassCastException at call time. Some branches do their
 * own work, such as toggling a toolbar, trimming date sets in preferences, rendering type
 * projections or recovering from corrupted session data. The others forward target and argument to
 * a helper and return its result.
 */
package app.callbacks

import android.os.Bundle
import android.util.Log
import android.view.Menu

import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.CoroutineLiveData
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.FragmentNavigator
import androidx.savedstate.SavedStateReader

import com.inmobi.media.Eh
import com.inmobi.media.Ff
import com.inmobi.media.I2_2
import com.inmobi.media.Na
import com.inmobi.media.Pe
import com.inmobi.media.S5_2
import com.inmobi.media.W_2
import com.inmobi.media.X5_2
import com.inmobi.media.Z_2
import com.inmobi.media.a2_2
import com.inmobi.media.c6_2
import com.inmobi.media.ee
import com.inmobi.media.gi
import com.inmobi.media.hf
import com.inmobi.media.jb
import com.inmobi.media.kb
import com.inmobi.media.kk
import com.inmobi.media.la
import com.inmobi.media.o4_2
import com.inmobi.media.t5_2
import com.inmobi.media.t7
import com.inmobi.media.ve
import com.inmobi.media.xa
import com.inmobi.media.zc
import com.ironsource.sdk.controller.v_2
import com.ironsource.x8

import face.downloader.R
import face.downloader.ui.home.HomeFragment

import java.io.IOException

import kotlin.jvm.internal.S_2
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

import okhttp3.internal.cache.DiskLruCache

import org.json.JSONObject

import app.dispatch.LazyValueSupplier
import app.history.HistoryFragment
import fragments.binding.FragmentTabsAdapter
import helpers.CloseHelper
import utils.ViewUtils
import prefs.PreferenceStore
import sessions.SessionData
import sessions.SessionDataSerializer

/**
 * The same class instance serves every kind, so the pair of target and kind must be built
 * together; the class holds no other state.
 */
class SwitchFunction1(val target: Any, val kind: Int) : Function1<Any?, Any?> {

         override operator fun invoke(it: Any?): Any? {
            // Kinds 0 to 28 have their own branches, and any other kind falls through to the disk
            // cache branch.
            return when (this.kind) {
                0 -> {
                    // Calls listener.onHide only on hiding, before the toolbar goes away;
                    // toolbarShown records the new state in both directions.
                    val visible = it as Boolean
                    val controller = target as ToolbarController
                    val toolbar = controller.toolbar
                    if (visible) {
                        ViewUtils.show(toolbar, true)
                        controller.toolbarShown = true
                    } else {
                        controller.listener.onHide()
                        ViewUtils.hide(toolbar, true)
                        controller.toolbarShown = false
                    }
                 Unit
                }
                // Kinds 1 to 16 pass target and argument straight on and return whatever the
                // helper returns.
                1 -> { 
                 Eh.a(target as Set<*>, it as o4_2)
                }
                2 -> { 
                 Na.a(target as Na, it as I2_2)
                }
                3 -> { 
                 S5_2.a(target as S5_2, it as JSONObject)
                }
                4 -> { 
                 X5_2.a(target as X5_2, it as JSONObject)
                }
                5 -> { 
                 Z_2.a(target as Z_2, it as W_2)
                }
                6 -> { 
                 a2_2.a(target as a2_2, it as c6_2)
                }
                7 -> { 
                 ee.a(target as ve, it as Short)
                }
                8 -> { 
                 gi.a(target as gi, it as Boolean)
                }
                9 -> { 
                 hf.a(target as hf, it as Throwable)
                }
                10 -> { 
                 jb.a(target as kb, it as W_2)
                }
                11 -> { 
                 kk.a(target as kk, it as I2_2)
                }
                12 -> { 
                 la.a(target as la, it as c6_2)
                }
                13 -> { 
                 t5_2.a(target as t5_2, it as Throwable)
                }
                14 -> { 
                 t7.a(target as Ff, it as gi)
                }
                15 -> { 
                 xa.a(target as xa, it as Pe)
                }
                16 -> { 
                 zc.a(target as IntArray, it as I2_2)
                }
                17 -> {
                    (target as CoroutineLiveData<Any?>).k(it)
                    Unit
                }
                18 -> { 
                 androidx.navigation.fragment.f(target as FragmentNavigator, it as NavBackStackEntry)
                }
                19 -> { 
                 // Returns the negation of the reader's result for the given key.
                 !SavedStateReader.a(target as Bundle, it as String)
                }
                20 -> { 
                 val store = target as PreferenceStore
                 val preferences = it as MutablePreferences
                // Counts the set entries that still contain today's value.
                var m = 0L
                    // Each set entry keeps only today's value; entries without it are removed.
                    for ((key, value) in preferences.a()) {
                        // Only set-valued entries are touched, so other values, including the
                        // stored count, are left as they are until the count is rewritten below.
                        if (value is Set<*>) {
                            key as Preferences.Key<Set<String>>
                            value as Set<String>
                            val date = store.formatDay(System.currentTimeMillis())
                            // For example, a set of {yesterday, today} becomes {today} and adds
                            // one to the count, while a set of {yesterday} is removed.
                            if (date in value) {
                                preferences[key] = setOf(date)
                                ++m
                            } else {
                                preferences.d(key)
                            }
                        }
                    }
                    // With two surviving sets the count key is set to 2; with none it is deleted
                    // rather than stored as zero.
                    if (m == 0L) {
                        preferences.d(PreferenceStore.countKey)
                    } else {
                        preferences[PreferenceStore.countKey] = m
                    }
                    null
                }
                21 -> { 
                 v_2.c(target as v_2, it as x8)
                }
                // The incoming argument is ignored.
                22 -> (target as LazyValueSupplier).invoke()
                23 -> {
                    // Only the fragment at tab position 2 is checked; if there is none, or it is
                    // not a HistoryFragment, nothing is cleared.
                    val fragment = (target as FragmentTabsAdapter).fragments.getOrNull(2)
                    if (fragment is HistoryFragment) {
                        fragment.viewModel.selection.clear()
                    }
                    Unit
                }
                24 -> { 
                 it as Menu
                    val item = it.findItem(R.id.action_delete_history)
                    val fragment = target as HomeFragment
                    // The delete item is shown only when closing is enabled and not restricted for
                    // this context.
                    item.isVisible = CloseHelper.isEnabled(fragment.requireContext()) && !CloseHelper.isRestricted(fragment.requireContext())
                    Unit
                }
                25 -> { 
                 // Prints a placeholder when the collection contains itself, avoiding endless
                 // recursion while building its string.
                 if (it === (target as AbstractCollection<*>)) "(this Collection)" else it.toString()
                }
                26 -> { 
                 val projection = it as KTypeProjection
                    target as S_2
                    val variance = projection.variance
                    // A null variance is a star projection, so "*" is returned.
                    if (variance == null) {
                        "*"
                    } else {
                        val type = projection.type
                        // Uses the S_2 rendering when the type qualifies and falls back to
                        // toString otherwise; with OUT variance the result is "out " followed by
                        // that string.
                        val typeString = (if (androidx.concurrent.futures.a_2.D(type)) type as S_2 else null)?.a(true)
                            ?: type.toString()
                        when (variance) {
                            KVariance.INVARIANT -> typeString
                            KVariance.IN -> "in $typeString"
                            KVariance.OUT -> "out $typeString"
                        }
                    }
                }
                27 -> { 
                 it as List<*>
                    // Builds a new list by passing each element through the target function.
                    it.map { item -> (target as okio.internal.a_2).invoke(item) }
                }
                28 -> { 
                 // Logs the corruption and returns new session data with a newly generated session
                 // and both other fields null, so reading continues with fresh data instead of
                 // failing.
                 it as CorruptionException
                    Log.w("FirebaseSessions", "CorruptionException in session data DataStore", it)
                    target as SessionDataSerializer
                    SessionData(target.sessionGenerator.generateNewSession(null), null, null)
                }
                else -> { 
                 DiskLruCache.a(target as DiskLruCache, it as IOException)
                }
            }
        }
    }
