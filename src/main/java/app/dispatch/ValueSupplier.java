/*
 * Supplies values on demand through Function0 by calling one no-argument static method picked by
 * the kind fixed at construction and returning its result as is. Each invoke calls the method
 * again, so whether a value is shared across calls depends only on the target method.
 */
package app.dispatch;

import com.inmobi.media.Ab;
import com.inmobi.media.Ba;
import com.inmobi.media.Bc;
import com.inmobi.media.E0_2;
import com.inmobi.media.Ho;
import com.inmobi.media.Je;
import com.inmobi.media.Jo;
import com.inmobi.media.K2;
import com.inmobi.media.M4_2;
import com.inmobi.media.Nc;
import com.inmobi.media.Oi;
import com.inmobi.media.R9;
import com.inmobi.media.Rg;
import com.inmobi.media.Tj;
import com.inmobi.media.Vi;
import com.inmobi.media.Yg;
import com.inmobi.media.bk;

import kotlin.jvm.functions.Function0;

public final class ValueSupplier implements Function0 {

    public final int kind;

    public ValueSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 28 each name one method. Kinds 7 to 15 all go to Je, in the order a, e, d, i,
        // b, c, f, g, h, so the method letter does not follow the kind, and the same holds for Bc
        // and Rg.
        switch (this.kind) {
            case 0:
                return Ab.a();
            case 1:
                return Ba.a();
            case 2:
                return Bc.d();
            case 3:
                return Bc.b();
            case 4:
                return E0_2.a();
            case 5:
                return E0_2.b();
            case 6:
                return Ho.a();
            case 7:
                return Je.a();
            case 8:
                return Je.e();
            case 9:
                return Je.d();
            case 10:
                return Je.i();
            case 11:
                return Je.b();
            case 12:
                return Je.c();
            case 13:
                return Je.f();
            case 14:
                return Je.g();
            case 15:
                return Je.h();
            case 16:
                return Jo.a();
            case 17:
                return K2.b();
            case 18:
                return M4_2.b();
            case 19:
                return Nc.a();
            case 20:
                return Oi.a();
            case 21:
                return R9.b();
            case 22:
                return Rg.a();
            case 23:
                return Rg.f();
            case 24:
                return Tj.a();
            case 25:
                return Vi.a();
            case 26:
                return Vi.b();
            case 27:
                return Yg.c();
            case 28:
                return bk.c();
            // Any kind outside 0 to 28, negative ones included, returns com.inmobi.media.e.a().
            default:
                return com.inmobi.media.e.a();
        }
    }
}
