/*
 * Runs a static method of l1_2 on a stored owner and gi pair when executed. Kind 0 calls l1_2.b,
 * every other kind calls l1_2.a, and both receive the arguments in the same order.
 */
package app.dispatch;

import com.inmobi.media.gi;
import com.inmobi.media.l1_2;

public final class DelegatingRunnable implements Runnable {

    public final int kind;
    public final l1_2 owner;
    public final gi ad;

    public DelegatingRunnable(l1_2 owner, gi ad, int i) {
        this.kind = i;
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                l1_2.b(this.owner, this.ad);
                return;
            default:
                l1_2.a(this.owner, this.ad);
                return;
        }
    }
}
