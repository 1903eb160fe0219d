/*
 * Exit popup built on BasePopupView. It inflates its own layout and fills a native ad template
 * with an ad from GoogleAdsUtils on a white background. Tapping the exit text closes the hosting
 * activity.
 */
package face.downloader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import face.downloader.R;
import face.downloader.nativetemplates.NativeTemplateStyle;
import face.downloader.nativetemplates.TemplateView;
import face.downloader.utils.GoogleAdsUtils;

public class DialogExit extends BasePopupView {
    public DialogExit(Context context){
        super(context);
    }

    @Override
    public View getView() {
        return LayoutInflater.from(mCtx).inflate(R.layout.dialog_view_exit,null);
    }

    @Override
    public void showDialogView(View view){
        super.showDialogView(view);
        // Stops setup if the base class left no view, so the lookups below never run on null.
        if(mView==null)
            return;
        UnifiedNativeAd ad = GoogleAdsUtils.getInstance().getUnifiedNativeAd(false);
        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();
        TemplateView ad_template = mView.findViewById(R.id.my_template);
        ad_template.setStyles(styles);
        ad_template.setNativeAd(ad);

        mView.findViewById(R.id.tv_exit).setOnClickListener(v -> {
            // Dismisses first, then finishes; the cast requires the constructor's context to be an
            // Activity.
            dismiss();
            ((Activity)mCtx).finish();
        });
    }

}
