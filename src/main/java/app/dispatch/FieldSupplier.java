/*
 * Supplies a value computed from a stored l1_2 owner each time invoke runs. Kind 0 returns l1_2.d,
 * kind 1 returns l1_2.e, any other kind returns l1_2.a, and nothing is cached between calls.
 */
package app.dispatch;

import com.inmobi.media.l1_2;

import kotlin.jvm.functions.Function0;

public final class FieldSupplier implements Function0 {

    public final int kind;
    public final l1_2 owner;

    public FieldSupplier(l1_2 owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return l1_2.d(this.owner);
            case 1:
                return l1_2.e(this.owner);
            default:
                return l1_2.a(this.owner);
        }
    }
}
