/*
 * Supplies on demand the result of a static method applied to a stored Gc target. Kind 0 returns
 * Gc.b and any other kind returns Gc.a, recomputed on each invoke.
 */
package app.dispatch;

import com.inmobi.media.Gc;

import kotlin.jvm.functions.Function0;

public final class OwnerSupplier implements Function0 {

    public final int kind;
    public final Gc target;

    public OwnerSupplier(Gc target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Gc.b(this.target);
            default:
                return Gc.a(this.target);
        }
    }
}
