package face.downloader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import face.downloader.R;

/** Shown when the Instagram login was left without a session: why the login is needed. */
public class DialogWhyLoginIns extends BaseDialogView {
    public DialogWhyLoginIns(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return LayoutInflater.from(mCtx).inflate(R.layout.dialog_why_login_ins, null);
    }

    @Override
    public void showDialogView() {
        super.showDialogView();
        mView.findViewById(R.id.btn_got_it).setOnClickListener(v -> dismiss());
    }
}
