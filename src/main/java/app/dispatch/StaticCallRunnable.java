/*
 * Runs one no-argument static method chosen by the kind fixed at construction. No state besides
 * the kind is kept, so one instance can run any number of times with the same effect on this
 * object.
 */
package app.dispatch;

import com.applovin.impl.n7;
import com.appsflyer.internal.AFj1sSDK;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.inmobi.media.Ek;
import com.inmobi.media.Mh;
import com.inmobi.media.y3_2;
import com.inmobi.media.yk;
import com.inmobi.media.z5_2;
import com.inmobi.sdk.InMobiSdk;
import com.vungle.ads.AnalyticsClient;

public final class StaticCallRunnable implements Runnable {

    public final int kind;

    public StaticCallRunnable(int i) {
        this.kind = i;
    }

    @Override
    public final void run() {
        // Kinds 0 to 13 each map to one static call whose result, if any, is dropped. Kinds 4 to 9
        // all go to z5_2, in the order J, P, H, F, N, L.
        switch (this.kind) {
            case 0:
                Ek.d();
                break;
            case 1:
                Mh.c();
                break;
            case 2:
                y3_2.a();
                break;
            case 3:
                yk.b();
                break;
            case 4:
                z5_2.J();
                break;
            case 5:
                z5_2.P();
                break;
            case 6:
                z5_2.H();
                break;
            case 7:
                z5_2.F();
                break;
            case 8:
                z5_2.N();
                break;
            case 9:
                z5_2.L();
                break;
            case 10:
                InMobiSdk.b();
                break;
            case 11:
                n7.c();
                break;
            case 12:
                AFj1sSDK.f();
                break;
            case 13:
                AnalyticsClient.b();
                break;
            default:
                // The static field is read but its value is not used.
                int receiverValue = AlarmManagerSchedulerBroadcastReceiver.a;
                break;
        }
    }
}
