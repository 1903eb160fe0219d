/*
 * Popup showing a tip layout whose login text closes it and opens FbLoginWebActivity through
 * navThis with the same context.
 */
package face.downloader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import face.downloader.R;
import face.downloader.activity.FbLoginWebActivity;

public class DialogFbTip extends BasePopupView {
    public DialogFbTip(Context context){
        super(context);
    }

    @Override
    public View getView() {
        return LayoutInflater.from(mCtx).inflate(R.layout.dialog_view_fb_tip,null);
    }

    @Override
    public void showDialogView(View view){
        super.showDialogView(view);
        // Returns without wiring the click if the base class produced no view.
        if(mView==null)
            return;
        mView.findViewById(R.id.tv_login).setOnClickListener(view1 -> {
            dismiss();
            FbLoginWebActivity.navThis(mCtx);
        });
    }
}
