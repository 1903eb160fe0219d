/*
 * Resume state for ImageFetchPipeline.load. On resume it stores the incoming value in result and
 * calls load again, passing a null first argument and itself.
 */
package app.image;

import app.coroutine.jvm.NativeAdCallback;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FetchContinuation extends NativeAdCallback {
    public int labelBits;
    public final ImageFetchPipeline owner;
    public Object result;

    public FetchContinuation(ImageFetchPipeline imageFetchPipeline, NativeAdCallback nativeAdCallback) {
        super(nativeAdCallback);
        this.owner = imageFetchPipeline;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object object) throws IOException {
        this.result = object;
        // Setting the sign bit of labelBits marks this entry as a resume, so load can tell it
        // apart from a first call.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.load(null, this);
    }
}
