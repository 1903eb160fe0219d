/*
 * Supplies values on demand through Function0, with the kind fixed at construction choosing the
 * source. Kinds 0 to 21 return whatever a no-argument static method returns. The remaining kinds
 * build values inline: a reflection-based cleaner for InputMethodManager, a random integer,
 * constant true, reflected SQLiteDatabase methods, the current time, a new MutableLiveData or a
 * new main-thread Handler. Each call recomputes its value, so keeping the first result is left to
 * the caller.
 */
package app.dispatch;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.ImmLeaksCleaner;
import androidx.lifecycle.MutableLiveData;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import com.inmobi.media.gi;
import com.inmobi.media.j9;
import com.inmobi.media.l4_2;
import com.inmobi.media.p6_2;
import com.inmobi.media.q6_2;
import com.inmobi.media.x9;
import com.inmobi.media.xi;
import com.inmobi.media.y3_2;
import com.inmobi.media.yh;
import com.inmobi.media.z5_2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import kotlin.jvm.functions.Function0;

import lazyinit.LazyDelegate;
import lazyinit.LazyValue;
import rng.RandomSource;

public final class LazyValueSupplier implements Function0 {

    /**
     * Chooses the branch; any value outside 0 to 28 yields a new main-looper Handler.
     */
    public final int kind;

    public LazyValueSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return gi.A();
            case 1:
                return gi.y();
            case 2:
                return gi.f();
            case 3:
                return j9.a();
            case 4:
                return l4_2.a();
            case 5:
                return p6_2.a();
            case 6:
                return q6_2.a();
            case 7:
                return q6_2.c();
            case 8:
                return q6_2.e();
            case 9:
                return q6_2.b();
            case 10:
                return q6_2.d();
            case 11:
                return q6_2.f();
            case 12:
                return x9.b();
            case 13:
                return xi.a();
            case 14:
                return y3_2.b();
            case 15:
                return yh.a();
            case 16:
                return z5_2.C();
            case 17:
                return z5_2.c();
            case 18:
                return z5_2.a();
            case 19:
                return z5_2.D();
            case 20:
                return z5_2.d();
            case 21:
                return z5_2.b();
            case 22:
                // The static field is read but its value is not used.
                LazyDelegate cleanerDelegate = ImmLeaksCleaner.b;
                // Kind 22 looks up the hidden InputMethodManager fields mServedView,
                // mNextServedView and mH and makes them accessible. Only NoSuchFieldException is
                // caught, and in that case the FailedInitialization instance is returned instead
                // of a ValidCleaner.
                ImmLeaksCleaner.Cleaner cleaner;
                try {
                    Field servedViewField = InputMethodManager.class.getDeclaredField("mServedView");
                    servedViewField.setAccessible(true);
                    Field nextServedViewField = InputMethodManager.class.getDeclaredField("mNextServedView");
                    nextServedViewField.setAccessible(true);
                    Field handlerField = InputMethodManager.class.getDeclaredField("mH");
                    handlerField.setAccessible(true);
                    // The handler field is passed first, ahead of the two served-view fields.
                    cleaner = new ImmLeaksCleaner.ValidCleaner(handlerField, servedViewField, nextServedViewField);
                } catch (NoSuchFieldException ignored) {
                    cleaner = ImmLeaksCleaner.FailedInitialization.a;
                }
                return cleaner;
            case 23:
                // nextInt(2147418112) yields 0 to 2147418111, so adding 65536 gives 65536 to
                // 2147483647 with no overflow, and values below 65536 never occur.
                return Integer.valueOf(RandomSource.DEFAULT.getRandom().nextInt(2147418112) + 65536);
            case 24:
                return Boolean.TRUE;
            case 25:
                // The static field is read but its value is not used.
                String[] databaseConstants = FrameworkSQLiteDatabase.b;
                try {
                    // Kind 25 finds SQLiteDatabase.getThreadSession, which takes no parameters,
                    // and returns it made accessible, or null if the lookup or access fails in any
                    // way.
                    Method declaredMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", new Class[0]);
                    declaredMethod.setAccessible(true);
                    return declaredMethod;
                } catch (Throwable ignored) {
                    return null;
                }
            case 26:
                try {
                    // Kind 26 reads the Method held by the lazy value in FrameworkSQLiteDatabase.d
                    // and looks up beginTransaction(int, SQLiteTransactionListener, int,
                    // CancellationSignal) on that method's return type. A null method, a null
                    // return type or any exception gives null.
                    Method method = (Method) ((LazyValue) FrameworkSQLiteDatabase.d).getValue();
                    if (method == null) {
                        return null;
                    }
                    Class<?> returnType = method.getReturnType();
                    if (returnType == null) {
                        return null;
                    }
                    return returnType.getDeclaredMethod("beginTransaction", Integer.TYPE, SQLiteTransactionListener.class, Integer.TYPE, CancellationSignal.class);
                } catch (Throwable ignored) {
                    return null;
                }
            case 27:
                // Kinds 27, 28 and every other kind produce a new value on each call: wall-clock
                // milliseconds, a fresh MutableLiveData, or a Handler bound to the main looper.
                return Long.valueOf(System.currentTimeMillis());
            case 28:
                return new MutableLiveData();
            default:
                return new Handler(Looper.getMainLooper());
        }
    }
}
