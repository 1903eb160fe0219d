/*
 * Declares one suspending call that registers for push messages and resumes through the given
 * continuation.
 */
package app.push;

import app.continuation.Continuation2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface  PushRegistrar {
    @Nullable
    Object registerForPush(@NotNull Continuation2 continuation);
}
