/*
 * Adapts one-argument calls on a stored l1_2 owner to Function1. Kinds 0 and 1 cast the argument
 * to W_2 for h1_2.a or j1_2.a, any other kind casts it to c6_2 for l1_2.a, and the result is
 * returned unchanged.
 */
package app.dispatch;

import com.inmobi.media.c6_2;
import com.inmobi.media.h1_2;
import com.inmobi.media.j1_2;
import com.inmobi.media.l1_2;

import kotlin.jvm.functions.Function1;

public final class ArgDispatchFunction implements Function1 {

    public final int kind;
    public final l1_2 owner;

    public ArgDispatchFunction(l1_2 owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return h1_2.a(this.owner, (com.inmobi.media.W_2) obj);
            case 1:
                return j1_2.a(this.owner, (com.inmobi.media.W_2) obj);
            default:
                return l1_2.a(this.owner, (c6_2) obj);
        }
    }
}
