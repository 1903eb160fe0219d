/*
 * Defers a call that hands a stored Function1 callback and mh host to a static method. Kind 0 uses
 * ih.a, kind 1 uses mh.b, and any other kind uses mh.a.
 */
package app.dispatch;

import com.inmobi.media.ih;
import com.inmobi.media.mh;

import kotlin.jvm.functions.Function1;

public final class TaskRunner implements Runnable {

    public final int kind;
    public final Function1 callback;
    public final mh host;

    /**
     * The constructor takes the host before the callback, while every call passes the callback
     * first.
     */
    public TaskRunner(int i, mh host, Function1 function1) {
        this.kind = i;
        this.callback = function1;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ih.a(this.callback, this.host);
                return;
            case 1:
                mh.b(this.callback, this.host);
                return;
            default:
                mh.a(this.callback, this.host);
                return;
        }
    }
}
