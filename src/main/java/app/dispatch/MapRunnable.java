/*
 * Defers a call on an Ik target together with a HashMap. Kind 0 runs Ik.a and any other kind runs
 * Ik.b.
 */
package app.dispatch;

import com.inmobi.media.Ik;

import java.util.HashMap;

public final class MapRunnable implements Runnable {

    public final int kind;
    public final Ik target;
    /**
     * The caller's map is stored by reference, so the call sees any changes made to it before
     * run().
     */
    public final HashMap map;

    public MapRunnable(Ik target, HashMap hashMap, int i) {
        this.kind = i;
        this.target = target;
        this.map = hashMap;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Ik.a(this.target, this.map);
                return;
            default:
                Ik.b(this.target, this.map);
                return;
        }
    }
}
