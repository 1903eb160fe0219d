/*
 * Resume state for FeatureSettings.collect. On resume it saves the value in input, sets the sign
 * bit of labelBits to mark a resume, and calls collect again with a null first argument and
 * itself.
 */
package app.sessions;

import app.coroutine.jvm.NativeAdCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CollectContinuation extends NativeAdCallback {
    public final FeatureSettings collector;
    public Object input;
    public int labelBits;

    public CollectContinuation(FeatureSettings featureSettings, NativeAdCallback nativeAdCallback) {
        super(nativeAdCallback);
        this.collector = featureSettings;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object object) {
        this.input = object;
        this.labelBits |= Integer.MIN_VALUE;
        return this.collector.collect(null, this);
    }
}
