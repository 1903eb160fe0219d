/*
 * Resume state for ActionClickListener.fetch. Each resume stores the incoming value in input, sets
 * the sign bit of labelBits so fetch can recognise a resume, and re-enters fetch with itself.
 * savedValue and result are not written in this class.
 */
package app.sessions;

import app.coroutine.jvm.NativeAdCallback;
import app.session.state.SessionState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConfigFetchContinuation extends NativeAdCallback {
    public Object savedValue;
    public Object input;
    public int labelBits;
    public final ActionClickListener owner;
    public SessionState result;

    public ConfigFetchContinuation(ActionClickListener listener, NativeAdCallback nativeAdCallback) {
        super(nativeAdCallback);
        this.owner = listener;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object object) {
        this.input = object;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.fetch(this);
    }
}
