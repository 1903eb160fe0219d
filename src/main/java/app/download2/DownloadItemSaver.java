/*
 * Runs the same steps as DownloadItemFetcher, in the same order. With the network up it sets
 * loading, resolves the stored item through MediaInfoExtractor, and either shows an error or posts
 * the resolved item on downloadItemEvent, clearing loading either way. With no network it only
 * shows an error. It has no suspension point and returns Unit on each path.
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

public final class DownloadItemSaver extends SuspendLambda implements Function2 {
    /**
     * The view model is shared with every instance that create builds and supplies the context,
     * flags and events.
     */
    public final RepresentationDiffCallback viewModel;
    public final DownloadItem item;

    public DownloadItemSaver(RepresentationDiffCallback representationDiffCallback, DownloadItem downloadItem, Continuation2 continuation2) {
        super(2, continuation2);
        this.viewModel = representationDiffCallback;
        this.item = downloadItem;
    }

    @Override
    @NotNull
    public final Continuation2 create(
            @Nullable Object object, @NotNull Continuation2 continuation2) {
        // The scope argument is ignored; only the view model, the item and the new continuation
        // are carried over.
        return new DownloadItemSaver(this.viewModel, this.item, continuation2);
    }

    @Override
    @Nullable
    public final Object invoke(Object coroutineScope, Object continuation2) {
        // The first argument must be a CoroutineScope or the cast throws before any work starts.
        return ((DownloadItemSaver) this.create((CoroutineScope) coroutineScope, (Continuation2) continuation2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object object) {
        CoroutineState arrayAdapterPool = CoroutineState.COROUTINE_SUSPENDED;
        com.facebook.appevents.l.k(object);
        ContextExtensions contextExtensions = ContextExtensions.INSTANCE;
        Context context = this.viewModel.context;
        // Returns before touching loading, so an offline attempt leaves the loading flag as it
        // was.
        if (!contextExtensions.isNetworkAvailable(context)) {
            this.viewModel.showError(context.getString(2131951692));
            return Unit.INSTANCE;
        }
        this.viewModel.setLoading(Boolean.TRUE);
        // resolveDownloadItem runs inline here, so loading is true throughout the lookup.
        DownloadItem downloadItem = MediaInfoExtractor.resolveDownloadItem(this.item);
        // On a failed lookup both calls run, error first and then loading off, because this return
        // skips the clear below.
        if (downloadItem == null) {
            this.viewModel.showError(context.getString(2131951768));
            this.viewModel.setLoading(Boolean.FALSE);
            return Unit.INSTANCE;
        }
        this.viewModel.downloadItemEvent.postValue(downloadItem);
        this.viewModel.setLoading(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
