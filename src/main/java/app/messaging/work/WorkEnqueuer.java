/*
 * Contract for starting work for one message from its id, notification id, optional payload,
 * timestamp, restore flag and priority; returns a boolean.
 */
package app.messaging.work;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface WorkEnqueuer {
    boolean beginEnqueueingWork(@NotNull Context context, @NotNull String messageId, int notificationId, @Nullable JSONObject payload, long timestamp, boolean restoring, boolean highPriority);
}
