/*
 * Checks the network, resolves the stored download item with MediaInfoExtractor and reports the
 * outcome to the view model. The view model supplies the context for the check and for error
 * strings, plus the loading flag, showError and the downloadItemEvent channel. Everything happens
 * in one pass with no suspension point, and each of the three paths (no network, unresolved item,
 * resolved item) returns Unit.
 */
package app.download2;

import android.content.Context;

import app.continuation.Continuation2;
import app.coroutine.CoroutineState;
import app.coroutine.jvm.SuspendLambda;

import coroutines.core.CoroutineScope;

import face.downloader.models.DownloadItem;
import face.downloader.models.extensions.ContextExtensions;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import media.extract.MediaInfoExtractor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadItemFetcher
        extends SuspendLambda
        implements Function2 {

    /**
     * Shared by every copy that create makes; its context drives both the network check and the
     * lookup of error strings.
     */
    public final RepresentationDiffCallback viewModel;
    public final DownloadItem item;

    public DownloadItemFetcher(RepresentationDiffCallback representationDiffCallback, DownloadItem downloadItem, Continuation2 continuation2) {
        super(2, continuation2);
        this.viewModel = representationDiffCallback;
        this.item = downloadItem;
    }

    @Override
    @NotNull
    public final Continuation2 create(
            @Nullable Object object, @NotNull Continuation2 continuation2) {
        // Each run gets a fresh instance bound to the same view model and item; the scope argument
        // is dropped.
        return new DownloadItemFetcher(this.viewModel, this.item, continuation2);
    }

    @Override
    @Nullable
    public final Object invoke(Object coroutineScope, Object continuation2) {
        // Builds the instance for this continuation and starts it at once with Unit as the resume
        // value.
        return ((DownloadItemFetcher) this.create((CoroutineScope) coroutineScope, (Continuation2) continuation2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object object) {
        CoroutineState arrayAdapterPool = CoroutineState.COROUTINE_SUSPENDED;
        com.facebook.appevents.l.k(object);
        ContextExtensions contextExtensions = ContextExtensions.INSTANCE;
        Context context = this.viewModel.context;
        // Bails out before loading is switched on, so a request that cannot run never shows the
        // loading state.
        if (!contextExtensions.isNetworkAvailable(context)) {
            this.viewModel.showError(context.getString(2131951692));
            return Unit.INSTANCE;
        }
        // Loading stays true for as long as resolveDownloadItem runs, and that call runs inline
        // inside this block.
        this.viewModel.setLoading(Boolean.TRUE);
        DownloadItem downloadItem = MediaInfoExtractor.resolveDownloadItem(this.item);
        // A null result means the item could not be resolved; loading is cleared here because this
        // path returns before the final clear.
        if (downloadItem == null) {
            this.viewModel.showError(context.getString(2131951768));
            this.viewModel.setLoading(Boolean.FALSE);
            return Unit.INSTANCE;
        }
        // Only a non-null, resolved item is posted; the input item itself is never sent.
        this.viewModel.downloadItemEvent.postValue(downloadItem);
        this.viewModel.setLoading(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
