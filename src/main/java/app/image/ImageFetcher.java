/*
 * Turns a value that is already in memory into a fetch result without network or disk access, with
 * kind choosing the handling. Kind 0 wraps a Bitmap in a BitmapDrawable. Kind 1 copies a
 * ByteBuffer into an okio Buffer for later decoding. Any other kind takes a Drawable and
 * rasterizes vector drawables at the sizes held in the loader context. Every result is tagged
 * DataSource.MEMORY.
 */
package app.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.continuation.Continuation2;
import app.image.decode.DataSource;
import app.image.decode.FeatureSettings;
import app.image.decode.WatchViewHolder;
import app.image.defaults.BitmapDefaults;
import app.image.loader.ImageLoaderContext;
import app.util.StringHelper;

import java.io.IOException;
import java.nio.ByteBuffer;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageFetcher implements Fetcher {
    public final Object value;
    public final ImageLoaderContext options;
    /**
     * Must match the runtime type of value: 0 for Bitmap, 1 for ByteBuffer, anything else for
     * Drawable. A mismatch fails at the cast in fetch.
     */
    public final int kind;

    public ImageFetcher(Object value, ImageLoaderContext options, int kind) {
        this.kind = kind;
        this.value = value;
        this.options = options;

    }

    @Override
    @Nullable
    public Object fetch(@NotNull Continuation2 continuation) {
        switch(kind) {
            case 0:
                return new ImageResult(new BitmapDrawable(this.options.context.getResources(), (Bitmap)this.value), false, DataSource.MEMORY);
            case 1:
                Context context = this.options.context;
                ByteBuffer buffer = (ByteBuffer)this.value;
                Buffer okio_Buffer = new Buffer();
                try {
                    // Copies the ByteBuffer's remaining bytes and moves its position up to its
                    // limit.
                    okio_Buffer.write(buffer);
                } catch (IOException e) {
                    // Buffer.write declares IOException; it is passed on unchecked
                    throw sneakyThrow(e);
                } finally {
                    // Resetting to 0 in finally leaves the ByteBuffer readable again for a later
                    // fetch, even when the copy throws.
                    buffer.position(0);
                }
                return new DownloadManagerProvider(new FeatureSettings(okio_Buffer, new WatchViewHolder(context, 0), null), null, DataSource.MEMORY);
            default:
                Drawable drawable = (Drawable)this.value;
                Bitmap.Config config = BitmapDefaults.config;
                // This flag is also passed to ImageResult, so a result rasterized from a vector
                // source is marked differently from a drawable returned as given.
                boolean isVectorDrawable = drawable instanceof VectorDrawable || drawable instanceof VectorDrawableCompat;
                if (isVectorDrawable) {
                    // Vector drawables are drawn into a bitmap using the context's size, width,
                    // height and scale; all other drawables pass through unchanged.
                    drawable = new BitmapDrawable(this.options.context.getResources(), StringHelper.toBitmap(drawable, this.options.size, this.options.width, this.options.height, this.options.scale));
                }

                return new ImageResult(drawable, isVectorDrawable, DataSource.MEMORY);
        }

    }

    /**
     * Rethrows a checked exception without declaring it. The cast to T is erased at runtime, so
     * the original exception propagates, and the return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
