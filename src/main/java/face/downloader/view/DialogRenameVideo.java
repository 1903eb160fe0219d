/*
 * Edits a history item's title in place. The field starts with the current title. Confirm trims
 * the entry, writes it into the model, saves the row through DbViewModel and closes the dialog
 * before the callback runs.
 */
package face.downloader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import face.downloader.R;
import face.downloader.viewmodel.DbViewModel;
import face.downloader.vo.VideoHistoryModel;

/** Renames a history row: the new title is stored, then onRenamed runs. A blank title is not taken. */
public class DialogRenameVideo extends BaseDialogView {
    public DialogRenameVideo(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return LayoutInflater.from(mCtx).inflate(R.layout.dialog_rename_video, null);
    }

    public void showDialogView(VideoHistoryModel model, View.OnClickListener onRenamed) {
        super.showDialogView();
        EditText et_title = mView.findViewById(R.id.et_title);
        et_title.setText(model.getTitle());
        mView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        mView.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String title = et_title.getText().toString().trim();
            // An empty or all-whitespace entry leaves the dialog open and the stored title
            // unchanged.
            if (title.isEmpty()) {
                return;
            }
            // The passed model itself is changed, so any list holding that object sees the new
            // title.
            model.title = title;
            DbViewModel.sharedInstance().saveOrUpdate(model);
            dismiss();
            if (onRenamed != null) {
                // The confirm button's view is passed on; onRenamed may be null.
                onRenamed.onClick(v);
            }
        });
    }
}
