/*
 * A dialog showing the progress layout. showDialog can set its message first, and closeProgressDlg
 * dismisses the dialog only while it is shown.
 */
package face.downloader.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import face.downloader.R;

/** The older screens' busy dialog: a spinner with a message. */
public class ProgressDlg extends Dialog {

    public ProgressDlg(Context context) {
        super(context);
        setContentView(R.layout.progressbar);
    }

    public void showDialog() {
        show();
    }

    public void showDialog(String msg) {
        ((TextView) findViewById(R.id.message_tv)).setText(msg);
        show();
    }

    public void closeProgressDlg() {
        // The isShowing check makes closing an already hidden dialog do nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
