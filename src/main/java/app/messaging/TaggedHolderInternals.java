// Swept-in SDK internals that were part of the first commit's TaggedHolder; kept out of the build (README).
// The app's own part is TaggedHolder.java.
package app.messaging;

import app.sheet.InsetsListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.headers.HeaderProvider;

import app.reporting.FileUtils;
import app.reporting.ReportingController;
import app.reporting.ReportingHolder;

import app.json.ActionClickListener;
import app.json.JsonConfig;

import app.text.Splitter;

import app.analytics.Analytics;
import app.analytics.AnalyticsProvider;

import app.loaders.DownloadListener;
import app.loaders.LoaderBinding;

import app.results.Key;
import app.results.ResultListener;

import app.registry.Registry;

import app.events.EventPayload;

import app.files.FileExistenceChecker;

import app.errors.ErrorLogger;

import app.transforms.DefaultSettingsTransform;

import app.config.SettingsConfig;

import app.rewards.AdPayload;
import app.rewards.RewardHolder;

import com.facebook.l;
import com.facebook.p_2;

import com.facebook.appevents.m_2;
import com.facebook.appevents.t_2;
import com.facebook.appevents.u_2;

import com.facebook.internal.a0_2;
import com.facebook.internal.f0_2;
import com.facebook.internal.i;
import com.facebook.internal.j;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.appbar.AppBarLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.callbacks2.MultiAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingFormatArgumentException;
import java.util.Objects;
import java.util.Set;

import app.factories.SupplierFactory;

import app.suppliers.Supplier;
import app.suppliers.Suppliers;

import app.cache.ValueCache;

import app.wrappers.ResultWrapper;
import app.wrappers.Result;

import app.providers.ProviderWrapper;
import app.providers.Source;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.creators.Creator;
import app.creators.Factory;

import app.getters.Getter;
import app.getters.Provider;

import app.adloading.AdLoadedListener;

import app.storage.FileStore;

import app.splitting.FeatureManager;
import app.splitting.SplitIterator;

import app.common.Encoder;
import app.common.SettingsData;
import app.common.SettingsTransform;

// Multi-purpose holder: the type tag selects which behaviour applies to the held value.
public final class TaggedHolderInternals implements OnApplyWindowInsetsListener, HeaderProvider, SuccessContinuation, ResultListener, OnUserEarnedRewardListener, f0_2, Supplier, Creator, Getter, AdLoadedListener, org.chromium.net.c_2, FeatureManager {
    /**
     * The tag decides which of the implemented interfaces applies, and each method casts value to
     * the one type it expects. Calling a method meant for another tag fails with a
     * ClassCastException.
     */
    public final int type;
    public Object value;

    public static volatile TaggedHolder sharedInstance;
    public static TaggedHolder defaultInstance;

    /**
     * Stores the value and the tag exactly as given. Nothing checks that the value's class matches
     * what the methods for that tag will cast it to.
     */
    public TaggedHolder(Object value, int type) {
        this.type = type;
        this.value = value;
    }

    /**
     * Gives true only when the short key "gcm.n.e" or its long form "gcm.notification.e" holds
     * exactly "1". A missing key makes getString return null, and "1".equals(null) is false, so
     * absence gives false. A value of "true" also gives false.
     */
    public static boolean isNotificationFlagSet(Bundle bundle) {
        return "1".equals(bundle.getString("gcm.n.e")) || "1".equals(bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
    }

    /**
     * Strips the six-character short prefix so that log messages show the bare name. For example,
     * "gcm.n.title" becomes "title", while "gcm.notification.title" comes back unchanged.
     */
    public static String removeGcmPrefix(String str) {
        return str.startsWith("gcm.n.") ? str.substring(6) : str;
    }

    /**
     * Value must be a Factory. Its product is cast to Result and wrapped in a new ResultWrapper on
     * every call, so a factory that returns anything else throws here.
     */
    @Override
    public Object create() {
        Factory factory = (Factory) this.value;
        ResultWrapper wrapper = new ResultWrapper((Result) factory.create());
        return wrapper;
    }

    /**
     * For each key in the listener's map, fetches or creates the matching accumulator and passes
     * it every event stored under that key. A null listener returns at once. The method is
     * synchronized on this holder, and getOrCreateStats re-enters the same monitor, which Java
     * allows on the same thread.
     */
    public synchronized void flushEvents(t_2 listener) {
        if (listener == null) {
            return;
        }
        Set eventKeys = null;
        // Listeners in ErrorLogger.ignored are not read. For all others, a throw while reading is
        // handed to ErrorLogger.logError instead of reaching the caller.
        if (!ErrorLogger.ignored.contains(listener)) {
            try {
                eventKeys = listener.a.keySet();
            } catch (Throwable th) {
                ErrorLogger.logError(listener, th);
            }
        }
        Iterator iterator = eventKeys.iterator();
        while (iterator.hasNext()) {
            com.facebook.appevents.b_2 keyString = (com.facebook.appevents.b_2) iterator.next();
            u_2 stats = getOrCreateStats(keyString);
            List events = null;
            if (!ErrorLogger.ignored.contains(listener)) {
                try {
                    events = (List) listener.a.get(keyString);
                } catch (Throwable th2) {
                    ErrorLogger.logError(listener, th2);
                }
            }
            Iterator it = events.iterator();
            while (it.hasNext()) {
                stats.a((com.facebook.appevents.f) it.next());
            }
        }
    }

    /**
     * Writes encoded key=value pairs from the iterator. Only the pairs after the first are
     * preceded by the encoder's separator, so no separator leads. For example, with "&" as the
     * separator, a=1 then b=2 appends "a=1&b=2". An empty iterator appends nothing. Encoder.encode
     * is static, so the held encoder supplies only the separator.
     */
    public void appendQueryParams(StringBuilder url, Iterator params) throws IOException {
        if (params.hasNext()) {
            Map.Entry param = (Map.Entry) params.next();
            Encoder encoder = (Encoder) this.value;
            url.append(Encoder.encode(param.getKey())).append("=").append(Encoder.encode(param.getValue()));
            while (params.hasNext()) {
                url.append(encoder.separator);
                Map.Entry param2 = (Map.Entry) params.next();
                url.append(Encoder.encode(param2.getKey())).append("=").append(Encoder.encode(param2.getValue()));
            }
        }
    }

    /**
     * Value must be a JsonConfig, whose indent, newline, separator and flag configure the writer.
     * The writer is finished before it is flushed, so that all buffered output reaches the
     * StringWriter. On an IOException, whatever text was already written is returned.
     */
    public String toJsonString(Object value) {
        StringWriter writer = new StringWriter();
        try {
            JsonConfig config = (JsonConfig) this.value;
            ActionClickListener jsonWriter = new ActionClickListener(writer, config.indent, config.newline, config.separator, config.flag);
            jsonWriter.write(value);
            jsonWriter.finish();
            jsonWriter.writer.flush();
        } catch (IOException e) {
            // whatever was written so far is returned
        }
        return writer.toString();
    }

    /**
     * Only looks the key up and returns null for a key never seen, unlike getOrCreateStats. It
     * shares this holder's monitor with the other methods that use the map.
     */
    public synchronized u_2 getStatsFor(com.facebook.appevents.b_2 statsKey) {
        return (u_2) ((HashMap) this.value).get(statsKey);
    }

    /**
     * Gives true for "1" or any casing of "true". Boolean.parseBoolean is false for null, so a
     * missing key, "0" or "yes" all give false.
     */
    public boolean getBoolean(String key) {
        String str = getParam(key);
        return "1".equals(str) || Boolean.parseBoolean(str);
    }

    /**
     * Builds a tag-22 holder whose value is the last link of a supplier chain. An inner tag-21
     * holder around the delegate is shared by every link. Each link is wrapped with
     * Suppliers.wrap, and some links take earlier ones as arguments, so the construction order
     * must stay as it is.
     */
    public TaggedHolder(FileExistenceChecker delegate) {
        this.type = 22;
        TaggedHolder sanitizer_URLSanitizerRule = new TaggedHolder(delegate, 21);
        Supplier supplier = Suppliers.wrap(new SupplierFactory(1, sanitizer_URLSanitizerRule));
        Supplier cache = Suppliers.wrap(new DownloadListener(sanitizer_URLSanitizerRule, supplier, false, 27));
        Supplier supplier2 = Suppliers.wrap(new SupplierFactory(0, sanitizer_URLSanitizerRule));
        Supplier combined = Suppliers.wrap(new j(cache, supplier2, sanitizer_URLSanitizerRule, 5));
        this.value = Suppliers.wrap(new MultiAdapter(combined, 21));
    }

    /**
     * Adds up c() over every accumulator in the map, so an empty map gives 0. It runs under the
     * same monitor as the writers, so no accumulator is added during the sum.
     */
    public synchronized int countEvents() {
        int i = 0;
        for (u_2 statsAccumulator : (Collection<u_2>) ((HashMap) this.value).values()) {
            i += statsAccumulator.c();
        }
        return i;
    }

    /**
     * Only tag 25 builds anything: a new ProviderWrapper around the provider's Source, created on
     * each call. Every other tag returns value itself.
     */
    @Override
    public Object get() {
        Object result;
        switch (this.type) {
            case 25:
                result = new ProviderWrapper((Source) ((Provider) this.value).get());
                break;
            default:
                return this.value;
        }
        return result;
    }

    /**
     * Value must be a ParcelFileDescriptor. getStatSize returns -1 when the descriptor is not a
     * regular file, and in that case the descriptor is closed before the exception. Otherwise the
     * channel comes from an AutoCloseInputStream, so closing that stream also closes the
     * descriptor.
     */
    @Override
    public FileChannel h() throws IOException {
        ParcelFileDescriptor pfd = (ParcelFileDescriptor) this.value;
        if (pfd.getStatSize() != -1) {
            return new ParcelFileDescriptor.AutoCloseInputStream(pfd).getChannel();
        }
        pfd.close();
        throw new IllegalArgumentException("Not a file: " + pfd);
    }

    /**
     * Tag 1 treats value as an AppBarLayout, and every other tag treats it as a BottomSheetDialog.
     * Both branches return the incoming insets unchanged, so children still receive them.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsetsCompat insets2;
        switch (this.type) {
            case 1:
                AppBarLayout appBarLayout = (AppBarLayout) this.value;
                WindowInsetsCompat newInsets = null;
                // Keeps the insets only while the bar fits system windows. Otherwise null is
                // compared and stored, which clears any insets kept earlier.
                if (appBarLayout.getFitsSystemWindows()) {
                    newInsets = insets;
                }
                // The field store, the setWillNotDraw call and the layout request run only when
                // the insets differ from those stored, so repeated identical insets cause no
                // relayout.
                if (!Objects.equals(appBarLayout.g, newInsets)) {
                    appBarLayout.g = newInsets;
                    appBarLayout.setWillNotDraw(!(appBarLayout.w != null && appBarLayout.getTopInset() > 0));
                    appBarLayout.requestLayout();
                }
                insets2 = insets;
                break;
            default:
                BottomSheetDialog qualityBottomSheet = (BottomSheetDialog) this.value;
                // Detaches the previous listener before creating the new one, so the behaviour
                // never holds two callbacks built from different insets.
                if (qualityBottomSheet.insetsListener != null) {
                    qualityBottomSheet.behavior.removeBottomSheetCallback(qualityBottomSheet.insetsListener);
                }
                qualityBottomSheet.insetsListener = new InsetsListener(qualityBottomSheet.anchor, insets);
                qualityBottomSheet.insetsListener.attach(qualityBottomSheet.getWindow());
                qualityBottomSheet.behavior.addBottomSheetCallback(qualityBottomSheet.insetsListener);
                insets2 = insets;
                break;
        }
        return insets2;
    }

    /**
     * Tag 2 leaves value null. Tag 16 calls a0_2.G() and then opens a named SharedPreferences file
     * in MODE_PRIVATE (0) from p_2.i. Tag 17 makes the HashMap that the stats methods cast to, and
     * tag 23 makes a ValueCache. Any other tag gets a HashSet, which is what getUnmodifiableSet
     * expects.
     */
    public TaggedHolder(int type_) {
        this.type = type_;
        switch (this.type) {
            case 2:
                break;
            case 16:
                HashSet hashSet = p_2.a;
                a0_2.G();
                this.value = p_2.i.getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", 0);
                break;
            case 17:
                this.value = new HashMap();
                break;
            case 23:
                this.value = new ValueCache();
                break;
            default:
                this.value = new HashSet();
                break;
        }
    }

    /**
     * Points at the cached-settings JSON file inside the given directory without creating it.
     * readCachedSettings later checks whether it exists.
     */
    public TaggedHolder(FileStore directory) {
        this.type = 7;
        this.value = new File((File) directory.directory, "com.crashlytics.settings.json");
    }

    /**
     * Holds a copy of the bundle, so adding or removing keys in the caller's bundle afterwards
     * does not change what getParam finds.
     */
    public TaggedHolder(Bundle bundle) {
        this.type = 19;
        this.value = new Bundle(bundle);
    }

    /**
     * Holds the ReportingHolder that then() reads its controller from.
     */
    public TaggedHolder(ReportingHolder reportingHolder, String str) {
        this.type = 6;
        this.value = reportingHolder;
    }

    /**
     * Gives null for a missing or empty value. "42" gives 42, while "4x" or " 42" fails to parse,
     * logs a warning with the stripped key and gives null.
     */
    public Integer getInteger(String key) {
        String value = getParam(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Integer.valueOf(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            Log.w("NotificationParams", "Couldn't parse value of " + removeGcmPrefix(key) + "(" + value + ") into an int");
            return null;
        }
    }

    /**
     * Hands this holder, the splitter and the text to a SplitIterator starting at offset 0.
     */
    @Override
    public Iterator split(Splitter splitter, CharSequence str) {
        return new SplitIterator(this, splitter, str, 0);
    }

    /**
     * Gives null for a missing or empty value. "[1,2]" parses to an array, while malformed text
     * such as "[1," logs a warning and gives null.
     */
    public JSONArray getJsonArray(String key) {
        String value = getParam(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new JSONArray(value);
        } catch (JSONException e) {
            Log.w("NotificationParams", "Malformed JSON for key " + removeGcmPrefix(key) + ": " + value + ", falling back to default");
            return null;
        }
    }

    /**
     * A literal value under the key always wins. Otherwise key_loc_key names a string resource in
     * packageName, and getIdentifier returning 0 means there is no such resource, which gives
     * null. Arguments come from the key_loc_args JSON array, each turned to text by optString. For
     * example, loc_key "files" for "%1$s new files" with args ["3"] gives "3 new files". A
     * template needing more arguments than are given gives null.
     */
    public String getLocalizedString(String packageName, Resources resources, String key) {
        String value = getParam(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        String str = key.concat("_loc_key");
        String stringResId = getParam(str);
        if (TextUtils.isEmpty(stringResId)) {
            return null;
        }
        int resId = resources.getIdentifier(stringResId, "string", packageName);
        if (resId == 0) {
            StringBuilder append = new StringBuilder().append(removeGcmPrefix(key.concat("_loc_key"))).append(" resource not found: ");
            append.append(key).append(" Default value will be used.");
            Log.w("NotificationParams", append.toString());
            return null;
        }
        JSONArray jsonArgs = getJsonArray(key.concat("_loc_args"));
        String[] strArr;
        if (jsonArgs == null) {
            strArr = null;
        } else {
            int count = jsonArgs.length();
            strArr = new String[count];
            for (int index = 0; index < count; index++) {
                strArr[index] = jsonArgs.optString(index);
            }
        }
        if (strArr == null) {
            return resources.getString(resId);
        }
        try {
            return resources.getString(resId, strArr);
        } catch (MissingFormatArgumentException e) {
            StringBuilder append = new StringBuilder().append("Missing format argument for ").append(removeGcmPrefix(key)).append(": ");
            Log.w("NotificationParams", append.append(Arrays.toString(strArr)).append(" Default value will be used.").toString(), e);
            return null;
        }
    }

    /**
     * Returns a read-only view of the held set, not a copy, so later additions show through it.
     * The lock covers only the creation of the view, not any reads made through it afterwards.
     */
    public Set getUnmodifiableSet() {
        Set unmodifiableSet;
        HashSet set = (HashSet) this.value;
        synchronized (set) {
            unmodifiableSet = Collections.unmodifiableSet((HashSet) this.value);
        }
        return unmodifiableSet;
    }

    /**
     * Value must implement both AnalyticsProvider and Analytics. The bundle is logged under the
     * fixed origin "clx" and event name "_ae".
     */
    @Override
    public void logAnalyticsEvent(Bundle analyticsData) {
        ((Analytics) (AnalyticsProvider) this.value).logEvent("clx", "_ae", analyticsData);
    }

    /**
     * When the key is absent, builds an accumulator with two empty lists, plus identifiers and an
     * app id taken from the context in p_2.i. It then stores the accumulator under the key. Being
     * synchronized, two threads cannot create separate accumulators for one key.
     */
    public synchronized u_2 getOrCreateStats(com.facebook.appevents.b_2 keyString) {
        u_2 accumulator = (u_2) ((HashMap) this.value).get(keyString);
        if (accumulator == null) {
            HashSet hashSet = p_2.a;
            a0_2.G();
            Context context = p_2.i;
            com.facebook.internal.b_2 identifiers = com.facebook.internal.b_2.b(context);
            String appId = m_2.a(context);
            accumulator = new u_2();
            accumulator.a = new ArrayList();
            accumulator.b = new ArrayList();
            accumulator.d = identifiers;
            accumulator.e = appId;
        }
        ((HashMap) this.value).put(keyString, accumulator);
        return accumulator;
    }

    /**
     * Both branches store the binding's payload in the registry's entries under the key's id. Only
     * the cast differs: tag 10 expects an EventPayload and other tags an AdPayload, so a payload
     * of the other kind throws.
     */
    @Override
    public void onAdLoaded() {
        switch (this.type) {
            case 10:
                LoaderBinding binding = (LoaderBinding) this.value;
                ((Registry) binding.registry).entries.put(((Key) binding.key).id, (EventPayload) binding.payload);
                return;
            default:
                LoaderBinding binding2 = (LoaderBinding) this.value;
                ((Registry) binding2.registry).entries.put(((Key) binding2.key).id, (AdPayload) binding2.payload);
                return;
        }
    }

    /**
     * The error argument is not read, so the hosting activity always reports RESULT_OK (-1) before
     * finishing. Null values are replaced with an empty Bundle before putExtras is called.
     */
    @Override
    public void onComplete(Bundle values, l error) {
        Activity activity = ((i) this.value).getActivity();
        Intent intent = new Intent();
        if (values == null) {
            values = new Bundle();
        }
        activity.setResult(-1, intent.putExtras(values));
        activity.finish();
    }

    /**
     * Forwards to the holder's callback. The reward item's type and amount are not passed on.
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        ((RewardHolder) this.value).callback.onUserEarnedReward();
    }

    /**
     * Tries the exact key first. Only when it is missing and starts with the short prefix is the
     * long "gcm.notification." form tried, and that form is used only if present. For example, a
     * missing "gcm.n.title" with "gcm.notification.title"="Hi" gives "Hi". When neither key
     * exists, getString returns null.
     */
    public String getParam(String key) {
        Bundle bundle = (Bundle) this.value;
        if (!bundle.containsKey(key)) {
            if (key.startsWith("gcm.n.")) {
                String newKey = key;
                if (key.startsWith("gcm.n.")) {
                    newKey = key.replace("gcm.n.", "gcm.notification.");
                }
                if (bundle.containsKey(newKey)) {
                    key = newKey;
                }
            }
        }
        return bundle.getString(key);
    }

    /**
     * Returns the map's live key view. The lock covers only fetching the view, not any later
     * iteration over it.
     */
    public synchronized Set getKeys() {
        return ((HashMap) this.value).keySet();
    }

    /**
     * Keeps only "from" and keys starting with "google.c.a.". For example, {from, google.c.a.e,
     * title} becomes {from, google.c.a.e}. The loop iterates over the original while removing from
     * the copy, so removal does not disturb the iteration.
     */
    public Bundle filterBundle() {
        Bundle incoming = (Bundle) this.value;
        Bundle filteredBundle = new Bundle(incoming);
        for (String key : incoming.keySet()) {
            if (!key.startsWith("google.c.a.")) {
                if (!key.equals("from")) {
                    filteredBundle.remove(key);
                }
            }
        }
        return filteredBundle;
    }

    /**
     * getInt throws a JSONException when "settings_version" is missing. Version 3 selects the
     * SettingsConfig transform, and any other version logs an error and falls back to
     * DefaultSettingsTransform. The held SettingsConfig is passed into whichever transform is
     * chosen.
     */
    public SettingsData parseSettings(JSONObject jsonSettingsData) throws JSONException {
        int settingsVersion = jsonSettingsData.getInt("settings_version");
        SettingsTransform transform;
        if (settingsVersion != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + settingsVersion + ". Using default settings values.", null);
            transform = new DefaultSettingsTransform(8);
        } else {
            transform = new SettingsConfig(8);
        }
        return transform.transform((SettingsConfig) this.value, jsonSettingsData);
    }

    /**
     * Null settings log a warning and give an already completed task with a null result. Otherwise
     * the returned task waits for both the collect task and the settings request, and
     * Tasks.whenAll fails if either of them fails.
     */
    @Override
    public Task then(Object value) {
        SettingsData settings = (SettingsData) value;
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
            return Tasks.forResult(null);
        }
        ReportingController controller = ((ReportingHolder) this.value).controller;
        return Tasks.whenAll(ReportingController.collectTask(controller), controller.requester.request(null, controller.settingsProvider.settingsId));
    }

    /**
     * Value must be the settings File. A missing file gives null after a verbose log. Any
     * exception, whether while reading or from malformed JSON, is logged and also gives null.
     * closeQuietly runs in the finally block whether or not the stream was opened. Levels 3 and 2
     * are Log.DEBUG and Log.VERBOSE.
     */
    public JSONObject readCachedSettings() {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        JSONObject jSONObject = null;
        FileInputStream fileInputStream = null;
        try {
            File settingsFile = (File) this.value;
            if (settingsFile.exists()) {
                fileInputStream = new FileInputStream(settingsFile);
                jSONObject = new JSONObject(FileUtils.streamToString(fileInputStream));
            } else if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
            }
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
        } finally {
            FileUtils.closeQuietly(fileInputStream, "Error while closing settings cache file.");
        }
        return jSONObject;
    }

    /**
     * Returns the checker's cached field as it is, without checking any file.
     */
    @Override
    public Object provide() {
        return ((FileExistenceChecker) this.value).cached;
    }
}
