/*
 * Wraps two static methods of Ge as a Function1 over a fixed target. invoke unboxes its argument
 * first, so a null or non-Boolean argument throws before either method runs; kind 0 picks Ge.a and
 * any other kind picks Ge.b.
 */
package app.dispatch;

import com.inmobi.media.Ge;

import kotlin.jvm.functions.Function1;

public final class BooleanFunction implements Function1 {

    public final int kind;
    public final Ge target;

    public BooleanFunction(Ge target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        int i = this.kind;
        Ge target = this.target;
        switch (i) {
            case 0:
                return Ge.a(target, booleanValue);
            default:
                return Ge.b(target, booleanValue);
        }
    }
}
