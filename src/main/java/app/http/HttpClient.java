/*
 * Declares one suspending HTTP call per verb. Each call takes a URL, an optional options object
 * and the caller's continuation. Patch, post and put also take a JSONObject body. Each returns
 * Object in continuation-passing form: either a result or the suspended marker.
 */
package app.http;

import com.onesignal.core.internal.http.impl.d_2;

import app.continuation.Continuation2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface HttpClient {
    @Nullable
    Object delete(@NotNull String url, @Nullable d_2 options, @NotNull Continuation2 continuation);

    @Nullable
    Object get(@NotNull String url, @Nullable d_2 options, @NotNull Continuation2 continuation);

    @Nullable
    Object patch(@NotNull String url, @NotNull JSONObject body, @Nullable d_2 options, @NotNull Continuation2 continuation);

    @Nullable
    Object post(@NotNull String url, @NotNull JSONObject body, @Nullable d_2 options, @NotNull Continuation2 continuation);

    @Nullable
    Object put(@NotNull String url, @NotNull JSONObject body, @Nullable d_2 options, @NotNull Continuation2 continuation);
}
