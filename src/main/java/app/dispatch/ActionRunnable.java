/*
 * Defers one of many unrelated calls until run(). Each instance holds a kind and three untyped
 * slots (receiver, first, second). run() casts the slots to the types its case needs and then
 * either passes them to a single static method or does the work inline. The inline cases set a
 * crash-report custom key, persist a non-fatal throwable for the open session, flush and release
 * an AudioTrack while keeping a shared executor count, forward DRM and decoder events, and cancel
 * work entries. Casts happen only in run(), so a slot of the wrong type is not detected at
 * construction and instead throws ClassCastException when the runnable executes.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabsSession;
import androidx.media3.common.Format;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.KeyRequestInfo;
import androidx.media3.exoplayer.video.VideoRendererEventListener;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.CancelWorkRunnable;

import com.applovin.impl.c3_2;
import com.applovin.impl.d2_2;
import com.applovin.impl.e2_2;
import com.applovin.impl.f1_2;
import com.applovin.impl.f4_2;
import com.applovin.impl.g1_2;
import com.applovin.impl.k7;
import com.applovin.impl.l8;
import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.o8;
import com.applovin.impl.s4_2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinPostbackListener;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.A3_2;
import com.inmobi.media.Ao;
import com.inmobi.media.Bj;
import com.inmobi.media.Ik;
import com.inmobi.media.Tk;
import com.inmobi.media.core.config.models.AdConfig;
import com.inmobi.media.gi;
import com.inmobi.media.ho;
import com.inmobi.media.l1_2;
import com.inmobi.media.la;
import com.inmobi.media.na;
import com.inmobi.media.xa;
import com.inmobi.media.yj;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import crash.CrashController;
import crash.CrashHandler;
import crash.CrashReporter;
import crashdata.CustomKeys;
import crashdata.EventMetadata;
import crashreport.SessionReporter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class ActionRunnable implements Runnable {

    /**
     * Selects the case in run(); any value other than 0 to 28 reaches the default branch, which
     * treats the slots as a WebView, a String and an s4_2.
     */
    public final int kind;
    /**
     * Untyped slots read only by run(); the types they must hold depend on kind, and nothing
     * checks them when the object is built.
     */
    public final Object receiver;
    public final Object first;
    public final Object second;

    /**
     * The kind comes last here, and the three slots are stored exactly as passed, with no null or
     * type check.
     */
    public ActionRunnable(Object receiver, Object first, Object second, int i) {
        this.kind = i;
        this.receiver = receiver;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                A3_2.a((A3_2) this.receiver, (ViewGroup) this.first, (Ao) this.second);
                break;
            case 1:
                Ik.a((l1_2) this.receiver, (Ik) this.first, (InMobiAdRequestStatus) this.second);
                break;
            case 2:
                Tk.b((InMobiUnifiedIdInterface) this.receiver, (JSONObject) this.first, (Error) this.second);
                break;
            case 3:
                ho.a((AdConfig.WebAssetCacheConfig) this.receiver, (ho) this.first, (Context) this.second);
                break;
            case 4:
                l1_2.a((l1_2) this.receiver, (Function0) this.first, (Function1) this.second);
                break;
            case 5:
                la.a((la) this.receiver, (gi) this.first, (Context) this.second);
                break;
            case 6:
                la.a((la) this.receiver, (na) this.first, (Activity) this.second);
                break;
            case 7:
                xa.a((gi) this.receiver, (xa) this.first, (String) this.second);
                break;
            case 8:
                yj.a((Bj) this.receiver, (ImageView) this.first, (Pair) this.second);
                break;
            case 9:
                // Kind 9 casts first to the custom key and second to its value, both Strings, and
                // takes the crash controller from the receiver.
                String key = (String) this.first;
                String value = (String) this.second;
                CrashController keyController = ((CrashReporter) this.receiver).controller;
                // getClass() is called only so that a null controller throws NullPointerException
                // before the key is set.
                keyController.getClass();
                try {
                    ((CustomKeys) keyController.userMetadata.customKeys).set(key, value);
                    break;
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException from set is either rethrown or logged and
                    // swallowed, so in a non-debuggable app the runnable completes normally and
                    // the key is simply not recorded.
                    Context context = keyController.context;
                    // Rethrown only when the app is debuggable.
                    if (context != null && (context.getApplicationInfo().flags & 2) != 0) {
                        throw e;
                    }
                    Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", null);
                    break;
                }
            case 10:
                // Kind 10 records first, cast to Throwable, as a non-fatal event; the Map that the
                // two-argument constructor stores in second is never read.
                CrashController crashController = ((CrashReporter) this.receiver).controller;
                // Captures the thread that runs this runnable, and that thread is the one stored
                // with the event, not necessarily the thread where the throwable was created.
                Thread thread = Thread.currentThread();
                long currentTimeMillis = System.currentTimeMillis();
                CrashHandler crashHandler = crashController.crashHandler;
                // Nothing is written while a crash handler exists and its handling flag is set;
                // with no handler at all, the event is still written.
                if (crashHandler == null || !crashHandler.handling.get()) {
                    // Integer division truncates milliseconds to whole seconds, for example 12345
                    // ms gives 12.
                    long timestampSeconds = currentTimeMillis / 1000L;
                    String sessionId = crashController.getCurrentSessionId();
                    // Without an open session, the throwable is dropped after a warning.
                    if (sessionId == null) {
                        Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null);
                    } else {
                        EventMetadata eventMetadata = new EventMetadata(sessionId, timestampSeconds, Collections.EMPTY_MAP);
                        SessionReporter sessionReporter = crashController.sessionReporter;
                        String message = "Persisting non-fatal event for session ".concat(sessionId);
                        // Level 2 is Log.VERBOSE, so the message is only logged when verbose
                        // logging is enabled for this tag.
                        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                            Log.v("FirebaseCrashlytics", message, null);
                        }
                        // The event is saved with type "error" under the session id and the
                        // timestamp captured above.
                        sessionReporter.persistEvent((Throwable) this.first, thread, "error", eventMetadata, false);
                    }
                }
                break;
            case 11:
                UnityAds.a((IUnityAdsShowListener) this.receiver, (String) this.first, (Throwable) this.second);
                break;
            case 12:
                // Kinds 12 and 16 cast first to a Format and second to a DecoderReuseEvaluation
                // and pass them to the object in the dispatcher's field b, through i for audio and
                // p for video; getClass() only makes a null dispatcher throw.
                AudioRendererEventListener.EventDispatcher audioDispatcher = (AudioRendererEventListener.EventDispatcher) this.receiver;
                audioDispatcher.getClass();
                // The static field is read but its value is not used.
                String audioUtilValue = Util.a_5;
                audioDispatcher.b.i((Format) this.first, (DecoderReuseEvaluation) this.second);
                break;
            case 13:
                // Kind 13 flushes and then releases the AudioTrack, and the cleanup in finally
                // runs even if either call throws.
                AudioTrack audioTrack = (AudioTrack) this.receiver;
                Handler handler = (Handler) this.first;
                ListenerSet listenerSet = (ListenerSet) this.second;
                try {
                    audioTrack.flush();
                    audioTrack.release();
                    break;
                } finally {
                    // The listener notification is posted only while the handler's looper thread
                    // is alive, since a message sent to a dead thread would never run.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new androidx.media3.exoplayer.audio.m_2(listenerSet, 1));
                    }
                    // The count u is decremented under the lock s, and only the decrement that
                    // reaches zero shuts down and clears the executor t; for example 2 becomes 1
                    // and nothing stops, while 1 becomes 0 and t is shut down.
                    synchronized (AudioTrackAudioOutput.s) {
                        int i = AudioTrackAudioOutput.u - 1;
                        AudioTrackAudioOutput.u = i;
                        if (i == 0) {
                            ExecutorService executorService = AudioTrackAudioOutput.t;
                            executorService.getClass();
                            executorService.shutdown();
                            AudioTrackAudioOutput.t = null;
                        }
                    }
                }
            case 14:
                // Kinds 14 and 15 hand the dispatcher's fields a and b, plus second, to the
                // listener held in first; J receives an Exception and C receives a KeyRequestInfo.
                DrmSessionEventListener.EventDispatcher drmDispatcher = (DrmSessionEventListener.EventDispatcher) this.receiver;
                ((DrmSessionEventListener) this.first).J(drmDispatcher.a, drmDispatcher.b, (Exception) this.second);
                break;
            case 15:
                DrmSessionEventListener.EventDispatcher keyDispatcher = (DrmSessionEventListener.EventDispatcher) this.receiver;
                DrmSessionEventListener drmSessionEventListener = (DrmSessionEventListener) this.first;
                drmSessionEventListener.getClass();
                drmSessionEventListener.C(keyDispatcher.a, keyDispatcher.b, (KeyRequestInfo) this.second);
                break;
            case 16:
                VideoRendererEventListener.EventDispatcher videoDispatcher = (VideoRendererEventListener.EventDispatcher) this.receiver;
                videoDispatcher.getClass();
                // The static field is read but its value is not used.
                String videoUtilValue = Util.a_5;
                videoDispatcher.b.p((Format) this.first, (DecoderReuseEvaluation) this.second);
                break;
            case 17:
                // Kind 17 takes the list that the database's C().h returns for the String in
                // first, then calls CancelWorkRunnable.a with the WorkManagerImpl in second once
                // per entry; an empty list cancels nothing.
                List ids = ((WorkDatabase) this.receiver).C().h((String) this.first);
                Iterator it = ids.iterator();
                while (it.hasNext()) {
                    CancelWorkRunnable.a((WorkManagerImpl) this.second, (String) it.next());
                }
                break;
            case 18:
                // Cases 18 to 28, like 0 to 8 and 11, only cast the three slots and pass them in
                // order to one static method, and any return value is discarded.
                com.applovin.impl.adview.a_2.o((com.applovin.impl.adview.a_2) this.receiver, (String) this.first, (String) this.second);
                break;
            case 19:
                e2_2.a((e2_2) this.receiver, (d2_2) this.first, (List) this.second);
                break;
            case 20:
                f1_2.a((f1_2) this.receiver, (List) this.first, (CustomTabsSession) this.second);
                break;
            case 21:
                f1_2.b((f1_2) this.receiver, (g1_2) this.first, (CustomTabsSession) this.second);
                break;
            case 22:
                f4_2.d((f4_2) this.receiver, (String) this.first, (Runnable) this.second);
                break;
            case 23:
                f4_2.f((f4_2) this.receiver, (View) this.first, (List) this.second);
                break;
            case 24:
                k7.b((com.applovin.impl.sdk.k) this.receiver, (String) this.first, (com.applovin.impl.sdk.ad.b_2) this.second);
                break;
            case 25:
                l8.a((l8) this.receiver, (com.applovin.impl.sdk.network.e) this.first, (AppLovinPostbackListener) this.second);
                break;
            case 26:
                MaxAdViewImpl.m((MaxAdViewImpl) this.receiver, (com.applovin.impl.mediation.ads.a_2.a_3) this.first, (com.applovin.impl.i) this.second);
                break;
            case 27:
                MaxFullscreenAdImpl.b_2.c((MaxFullscreenAdImpl.b_2) this.receiver, (c3_2) this.first, (MaxAd) this.second);
                break;
            case 28:
                MaxFullscreenAdImpl.b_2.b((MaxFullscreenAdImpl.b_2) this.receiver, (String) this.first, (MaxError) this.second);
                break;
            default:
                // Every kind outside 0 to 28, negative ones included, lands here.
                o8.b((WebView) this.receiver, (String) this.first, (s4_2) this.second);
                break;
        }
    }

    /**
     * Fixes kind 10 and puts an empty map in second; case 10 reads only receiver and first, so the
     * map has no effect.
     */
    public ActionRunnable(CrashReporter reporter, Throwable throwable) {
        this.kind = 10;
        Map map = Collections.EMPTY_MAP;
        this.receiver = reporter;
        this.first = throwable;
        this.second = map;
    }
}
