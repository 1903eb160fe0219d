/*
 * Shows one fixed string resource as a toast through the view model's context each time it is
 * invoked, then returns Unit.
 */
package app.download2;

import face.downloader.models.extensions.ContextExtensions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class ToastShower implements Function0 {
    public final RepresentationDiffCallback viewModel;
    public final int kind;

    public ToastShower(RepresentationDiffCallback representationDiffCallback, int kind) {
        this.kind = kind;
        this.viewModel = representationDiffCallback;
    }
    @Override
    @NotNull
    public final Object invoke() {
        // Both branches show the same resource, so the value of kind does not change the outcome.
        switch(kind) {
            case 0:
                ContextExtensions.INSTANCE.showToast(this.viewModel.context, 2131951761);
                return Unit.INSTANCE;
            default:
                ContextExtensions.INSTANCE.showToast(this.viewModel.context, 2131951761);
                return Unit.INSTANCE;
        }
    }
}
