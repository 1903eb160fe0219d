/*
 * Shows a five-star rating prompt and routes each tap. Every shown prompt is recorded in SpUtils
 * and logged to Firebase under a MENU or LIST prefix, and the tapped star count then picks the
 * next step. The store page is tried through the market scheme first, with the web store page as
 * the fallback.
 */
package face.downloader.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import face.downloader.R;
import face.downloader.utils.FirebaseUtils;
import face.downloader.utils.SpUtils;

/**
 * Five stars to rate the app: five opens its store page and is remembered, fewer open the feedback
 * dialog. bFromMenu tells the rating events of the menu row from those of a finished download.
 */
public class DialogRateUs extends BaseDialogView {
    /**
     * Index i holds the star worth i + 1, which the click loop relies on.
     */
    private static final int[] STAR_IDS = {R.id.img_star_1, R.id.img_star_2, R.id.img_star_3, R.id.img_star_4, R.id.img_star_5};

    public DialogRateUs(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return LayoutInflater.from(mCtx).inflate(R.layout.dialog_rate_us, null);
    }

    @Override
    public void showDialogView() {
        // A show without an argument counts as the LIST source.
        showDialogView(false);
    }

    public void showDialogView(boolean bFromMenu) {
        super.showDialogView();
        SpUtils.setHasShowedRate();
        String from = bFromMenu ? "MENU" : "LIST";
        FirebaseUtils.logEvent(mCtx, from + "_RATING_SHOW");
        for (int i = 0; i < STAR_IDS.length; i++) {
            // Copied into a final local so each listener keeps its own count; e.g. i = 2 gives
            // stars = 3, which logs LIST_RATING_3 and opens the feedback dialog.
            final int stars = i + 1;
            mView.findViewById(STAR_IDS[i]).setOnClickListener(v -> {
                FirebaseUtils.logEvent(mCtx, from + "_RATING_" + stars);
                dismiss();
                if (stars == 5) {
                    SpUtils.setFiveStarClicked();
                    openStorePage();
                } else {
                    new DialogFeedback(mCtx).showDialogView();
                }
            });
        }
        mView.findViewById(R.id.btn_later).setOnClickListener(v -> dismiss());
    }

    private void openStorePage() {
        String id = mCtx.getPackageName();
        try {
            // ActivityNotFoundException means no app takes market links; the https page is then
            // tried, and a failure there is only printed.
            mCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            try {
                mCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
