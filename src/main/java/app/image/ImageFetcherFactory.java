/*
 * Declares a factory that may build a Fetcher for a data object and a loader context; the result
 * may be null.
 */
package app.image;

import app.image.loader.ImageLoaderContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImageFetcherFactory {
    @Nullable
    Fetcher create(@NotNull Object object, @NotNull ImageLoaderContext imageLoaderContext);
}
