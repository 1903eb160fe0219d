/*
 * Resume state for ImageFetchPipeline.loadSuspend. On resume it stores the incoming value in
 * secondValue, sets the sign bit of labelBits to mark a resume, and calls loadSuspend again with
 * itself. firstValue, owner and source are not set here.
 */
package app.image;

import app.coroutine.jvm.NativeAdCallback;
import app.image.source.ImageSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FetchSuspendContinuation extends NativeAdCallback {
    public Object firstValue;
    public int labelBits;
    /**
     * Fixed target of every resume, unlike owner, which is mutable and not assigned in this class.
     */
    public final ImageFetchPipeline owner2;
    public ImageFetchPipeline owner;
    public Object secondValue;
    public ImageSource source;

    public FetchSuspendContinuation(ImageFetchPipeline imageFetchPipeline, NativeAdCallback nativeAdCallback) {
        super(nativeAdCallback);
        this.owner2 = imageFetchPipeline;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object object) {
        this.secondValue = object;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner2.loadSuspend(this);
    }
}
