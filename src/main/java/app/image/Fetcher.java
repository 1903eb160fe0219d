/*
 * Declares a single suspending fetch that takes the caller's continuation and returns either a
 * result or a suspension marker.
 */
package app.image;

import app.continuation.Continuation2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Fetcher {
    @Nullable
    Object fetch(@NotNull Continuation2 continuation);
}
