/*
 * Defers a single-argument static call on a stored Ik target. Kind 0 runs Ik.b, kind 1 runs Ik.c,
 * and any other kind, negatives included, runs Ik.a.
 */
package app.dispatch;

import com.inmobi.media.Ik;

public final class HandlerRunnable implements Runnable {

    public final int kind;
    public final Ik target;

    public HandlerRunnable(Ik target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Ik.b(this.target);
                return;
            case 1:
                Ik.c(this.target);
                return;
            default:
                Ik.a(this.target);
                return;
        }
    }
}
