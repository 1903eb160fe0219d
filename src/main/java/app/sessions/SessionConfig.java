/*
 * Declares access to session settings: a suspending config fetch, the current remote config, and
 * an enabled flag and a sampling rate, either of which may be null.
 */
package app.sessions;

import app.continuation.Continuation2;
import app.session.config.RemoteConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SessionConfig {

    @Nullable
    Object fetchConfig(@NotNull Continuation2 continuation);

    @NotNull
    RemoteConfig getConfig();

    @Nullable
    Boolean isEnabled();

    @Nullable
    Double getSamplingRate();
}
