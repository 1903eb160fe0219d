/*
 * Popup asking the user to log in. It logs a display event; tapping login logs a second event,
 * closes the popup and starts InsLoginWebActivity with a login page address for a result.
 */
package face.downloader.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import face.downloader.R;
import face.downloader.activity.InsLoginWebActivity;
import face.downloader.utils.FirebaseUtils;

public class DialogLoginInsTip extends BasePopupView {
    public DialogLoginInsTip(Context context){
        super(context);
    }

    @Override
    public View getView() {
        return LayoutInflater.from(mCtx).inflate(R.layout.dialog_view_loginins_tip,null);
    }

    @Override
    public void showDialogView(View view){
        FirebaseUtils.logEvent(mCtx,"HOME_NEEDLOGINDLG_DISPLAY");
        // The color string is ARGB, so alpha 0x33 gives black at about 20% opacity (51 of 255).
        super.showDialogView(view,"#33000000");
        if(mView==null)
            return;
        mView.findViewById(R.id.tv_login).setOnClickListener(view1 -> {
            FirebaseUtils.logEvent(mCtx,"HOME_NEEDLOGINDLG_LOGIN");
            dismiss();
            Intent intent = new Intent(mCtx, InsLoginWebActivity.class);
            intent.putExtra("url","https://www.instagram.com/accounts/login/");
            ((Activity)mCtx).startActivityForResult(intent,256);
        });
    }

}
