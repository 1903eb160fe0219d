/*
 * Shows a dialog with a finished download's title above the native ad GoogleAdsUtils holds, closed
 * by its Got it button.
 */
package face.downloader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import face.downloader.R;
import face.downloader.nativetemplates.TemplateView;
import face.downloader.utils.GoogleAdsUtils;
import face.downloader.vo.VideoHistoryModel;

/** A finished download's title over the held native ad; Got it closes it. */
public class DialogAds extends BaseDialogView {
    public DialogAds(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return LayoutInflater.from(mCtx).inflate(R.layout.dialog_ads, null);
    }

    public void showDialogView(VideoHistoryModel videoModel) {
        // The base method inflates and shows the dialog first, so mView exists for the lookups
        // below; getUnifiedNativeAd(false) leaves the ad held in GoogleAdsUtils, so it can be
        // shown again.
        super.showDialogView();
        ((TextView) mView.findViewById(R.id.tv_title)).setText(videoModel.getTitle());
        ((TemplateView) mView.findViewById(R.id.my_template)).setNativeAd(GoogleAdsUtils.getInstance().getUnifiedNativeAd(false));
        mView.findViewById(R.id.btn_got_it).setOnClickListener(v -> dismiss());
    }
}
