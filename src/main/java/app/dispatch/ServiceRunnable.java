/*
 * Defers one of four static methods of la on a stored target. Kind 0 runs la.c, 1 runs la.b and 2
 * runs la.a, so the letter does not follow the kind; any other kind, negatives included, runs
 * la.e.
 */
package app.dispatch;

import com.inmobi.media.la;

public final class ServiceRunnable implements Runnable {

    public final int kind;
    public final la target;

    public ServiceRunnable(la target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                la.c(this.target);
                return;
            case 1:
                la.b(this.target);
                return;
            case 2:
                la.a(this.target);
                return;
            default:
                la.e(this.target);
                return;
        }
    }
}
