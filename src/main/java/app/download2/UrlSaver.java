/*
 * Hands a query string to the view model when the device is online. The view model supplies the
 * context for the network check, the error display, the loading flag, the urlRequested flag and
 * the urlEvent channel. Offline, it shows an error and changes nothing else. Online, it turns
 * loading on, sets urlRequested and posts the query. Loading stays true when this block returns.
 */
package app.download2;

import android.content.Context;

import app.continuation.Continuation2;
import app.coroutine.CoroutineState;
import app.coroutine.jvm.SuspendLambda;

import coroutines.core.CoroutineScope;

import face.downloader.models.extensions.ContextExtensions;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UrlSaver extends SuspendLambda implements Function2 {
    public final RepresentationDiffCallback viewModel;
    /**
     * Passed to urlEvent as given; this block does no parsing or checking of the text.
     */
    public final String query;

    public UrlSaver(RepresentationDiffCallback representationDiffCallback, String string, Continuation2 continuation2) {
        super(2, continuation2);
        this.viewModel = representationDiffCallback;
        this.query = string;
    }

    @Override
    @NotNull
    public final Continuation2 create(
            @Nullable Object object, @NotNull Continuation2 continuation2) {
        // The copy keeps the same view model and query, so repeated runs post the same string.
        return new UrlSaver(this.viewModel, this.query, continuation2);
    }

    @Override
    @Nullable
    public final Object invoke(Object coroutineScope, Object continuation2) {
        return ((UrlSaver) this.create((CoroutineScope) coroutineScope, (Continuation2) continuation2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object object) {
        CoroutineState arrayAdapterPool = CoroutineState.COROUTINE_SUSPENDED;
        com.facebook.appevents.l.k(object);
        ContextExtensions contextExtensions = ContextExtensions.INSTANCE;
        Context context = this.viewModel.context;
        // Offline, neither loading nor urlRequested is changed.
        if (!contextExtensions.isNetworkAvailable(context)) {
            this.viewModel.showError(context.getString(2131951692));
            return Unit.INSTANCE;
        }
        this.viewModel.setLoading(Boolean.TRUE);
        // Set before the post, so code that reacts to urlEvent sees the flag already true.
        this.viewModel.urlRequested = true;
        this.viewModel.urlEvent.postValue(this.query);
        return Unit.INSTANCE;
    }
}
