/*
 * Resume state for DownloadManagerProvider.load. On each resume it keeps the value in input, sets
 * the sign bit of labelBits so load treats the call as a resume, and calls load with itself.
 * result is not written here.
 */
package app.sessions;

import app.coroutine.jvm.NativeAdCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SessionContinuation extends NativeAdCallback {
    public Object input;
    public int labelBits;
    public final DownloadManagerProvider owner;
    public DownloadManagerProvider result;

    public SessionContinuation(DownloadManagerProvider downloadManagerProvider, NativeAdCallback nativeAdCallback) {
        super(nativeAdCallback);
        this.owner = downloadManagerProvider;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object object) {
        this.input = object;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.load(this);
    }
}
