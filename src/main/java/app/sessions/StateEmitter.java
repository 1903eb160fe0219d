/*
 * A suspending block that produces the ClickListener it was built with, without suspending. create
 * and invoke build a new instance that shares the stored listener. The value produced is therefore
 * always the constructor's listener, not the argument passed to invoke.
 */
package app.sessions;

import app.continuation.Continuation2;
import app.coroutine.CoroutineState;
import app.coroutine.jvm.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StateEmitter
        extends SuspendLambda
        implements Function2 {

    public final ClickListener state;

    public StateEmitter(ClickListener listener, Continuation2 continuation2) {
        super(2, continuation2);
        this.state = listener;
    }

    @Override
    @NotNull
    public final Continuation2 create(
            @Nullable Object object, @NotNull Continuation2 continuation2) {
        // The object argument is ignored; only the stored listener and the new continuation are
        // carried over.
        return new StateEmitter(this.state, continuation2);
    }

    @Override
    @Nullable
    public final Object invoke(Object listener, Object continuation2) {
        // The cast throws if the first argument is not a ClickListener, even though create then
        // ignores that argument.
        return ((StateEmitter) this.create((ClickListener) listener, (Continuation2) continuation2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object object) {
        CoroutineState arrayAdapterPool = CoroutineState.COROUTINE_SUSPENDED;
        com.facebook.appevents.l.k(object);
        // Returns the stored listener as the block's result, where the other blocks here return
        // Unit.
        return this.state;
    }
}
