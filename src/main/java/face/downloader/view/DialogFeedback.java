/*
 * Feedback dialog where cancel just closes. Submit checks that the text is not empty, logs it to
 * Firebase Analytics, closes with a thanks toast, and then sends the text and app version through
 * DataViewModel on a separate thread.
 */
package face.downloader.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import face.downloader.R;
import face.downloader.utils.FirebaseUtils;
import face.downloader.utils.StringUtils;
import face.downloader.utils.Utility;
import face.downloader.viewmodel.DataViewModel;

public class DialogFeedback extends BaseDialogView {
    public DialogFeedback(Context context){
        super(context);
    }

    /**
     * Starts a new thread per call so the submit handler returns without waiting for
     * DataViewModel.feedback; nothing reports its outcome back to the dialog.
     */
    private void thread_feedback(final String szContent){
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataViewModel.sharedInstance().feedback(szContent, Utility.getAppVersion(mCtx));
            }
        }).start();
    }

    @Override
    public View getView() {
        return LayoutInflater.from(mCtx).inflate(R.layout.dialog_feedback,null);
    }

    @Override
    public void showDialogView(){
        super.showDialogView();
        LinearLayout ll_container = mView.findViewById(R.id.ll_container);
        // Fixes the container at 85% of the screen width, e.g. a 1080 px screen gives
        // (int)(1080*0.85) = 918 px.
        ll_container.getLayoutParams().width = (int) (mCtx.getResources().getDisplayMetrics().widthPixels*0.85f);

        EditText et_content = mView.findViewById(R.id.et_content);
        Button btn_cancel = mView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(v-> mDlg.dismiss());
        Button btn_submit = mView.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(v -> {
            // Empty text shows an error toast and keeps the dialog open so the user can type.
            if(Utility.isNullOrEmpty(et_content.getText().toString())) {
                Utility.toastMakeError(mCtx,StringUtils.getRsString(mCtx,"feedback_no_text"));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("content", et_content.getText().toString());
            FirebaseUtils.logEvent(mCtx,"LIST_RATING_FEEDBACK_SENT",bundle);
            mDlg.dismiss();
            Utility.toastMakeSuccess(mCtx,StringUtils.getRsString(mCtx,"thanks_your_feedback"));
            thread_feedback(et_content.getText().toString());
        });
    }

}
