/*
 * Exposes the static SessionSerializer.serializer through an instance method, returning that same
 * object on each call.
 */
package app.sessions;

import app.result.ResultItem;

import org.jetbrains.annotations.NotNull;

public final class SessionSerializerHolder {

    @NotNull
    public final ResultItem serializer() {
        return SessionSerializer.serializer;
    }
}
