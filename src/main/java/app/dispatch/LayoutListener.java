/*
 * Runs one of two static methods from a ViewTreeObserver global-layout callback, with the receiver
 * and two arguments fixed at construction and cast only when the callback fires. Kind 0 passes a
 * gi, a byte array and WatermarkData to gi.a, while any other kind passes an e1_2, a View and a
 * FrameLayout to e1_2.e. The callback fires on each global layout pass while the listener stays
 * registered, so the chosen call can repeat.
 */
package app.dispatch;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.applovin.impl.e1_2;
import com.inmobi.ads.WatermarkData;
import com.inmobi.media.gi;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int kind;
    public final Object receiver;
    public final Object first;
    public final Object second;

    public LayoutListener(Object receiver, Object first, Object second, int i) {
        this.kind = i;
        this.receiver = receiver;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.kind) {
            case 0:
                gi.a((gi) this.receiver, (byte[]) this.first, (WatermarkData) this.second);
                break;
            default:
                e1_2.e((e1_2) this.receiver, (View) this.first, (FrameLayout) this.second);
                break;
        }
    }
}
