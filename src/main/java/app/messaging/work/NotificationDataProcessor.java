/*
 * Contract for handling a notification's JSON payload with its id, restore flag and timestamp,
 * given a continuation and returning a nullable Object.
 */
package app.messaging.work;

import coroutines.Continuation2;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface NotificationDataProcessor {
    @Nullable
    Object processNotificationData(@NotNull Context context, int notificationId, @NotNull JSONObject payload, boolean restoring, long timestamp, @NotNull Continuation2 continuation);
}
