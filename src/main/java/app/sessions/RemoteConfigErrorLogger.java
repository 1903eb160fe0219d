/*
 * Logs an error-level message when remote configs could not be fetched. The message arrives as the
 * first argument of invoke. create stores it on a fresh instance, and invokeSuspend writes it to
 * the log without suspending.
 */
package app.sessions;

import android.util.Log;

import app.continuation.Continuation2;
import app.coroutine.CoroutineState;
import app.coroutine.jvm.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemoteConfigErrorLogger
        extends SuspendLambda
        implements Function2 {

    /**
     * The constructor does not set this; only create fills it. An instance that did not come from
     * create would log the text null.
     */
    public Object message;

    public RemoteConfigErrorLogger(int n, Continuation2 continuation2) {
        super(n, continuation2);
    }

    @Override
    @NotNull
    public final Continuation2 create(
            @Nullable Object object, @NotNull Continuation2 continuation2) {
        // The arity 2 matches the two arguments that invoke takes.
        RemoteConfigErrorLogger remoteConfigErrorLogger =
                new RemoteConfigErrorLogger(2, continuation2);
        remoteConfigErrorLogger.message = object;
        return remoteConfigErrorLogger;
    }

    @Override
    @Nullable
    public final Object invoke(Object object, Object continuation2) {
        // The first argument is cast to String, so a value of any other type fails with
        // ClassCastException before anything is logged.
        return ((RemoteConfigErrorLogger) this.create((String) object, (Continuation2) continuation2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object object) {
        CoroutineState countDownCoroutine = CoroutineState.COROUTINE_SUSPENDED;
        com.facebook.appevents.l.k(object);
        // Uses a fixed tag and prefix, followed by the stored message.
        Log.e((String) "FirebaseSessions", (String) ("Error failed to fetch the remote configs: " + (String) this.message));
        return Unit.INSTANCE;
    }
}
