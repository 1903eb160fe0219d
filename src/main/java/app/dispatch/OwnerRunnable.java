/*
 * Defers a static call on a stored l1_2 owner. Kind 0 runs l1_2.b and any other kind runs l1_2.c.
 */
package app.dispatch;

import com.inmobi.media.l1_2;

public final class OwnerRunnable implements Runnable {

    public final int kind;
    public final l1_2 owner;

    public OwnerRunnable(l1_2 owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                l1_2.b(this.owner);
                return;
            default:
                l1_2.c(this.owner);
                return;
        }
    }
}
