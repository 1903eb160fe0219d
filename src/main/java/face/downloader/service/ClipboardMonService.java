/*
 * A service that registers one clipboard listener in onCreate and removes it in onDestroy. On each
 * clip change it reads the first item's text, and when Utility.isSupportUrl accepts it, it
 * launches MainActivity carrying the link. onDestroy also clears the shared GlobalSetting running
 * flag.
 */
package face.downloader.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import face.downloader.MainActivity;
import face.downloader.utils.GlobalSetting;
import face.downloader.utils.Utility;

/**
 * Watches the clipboard while the older main screen is in the background (started below Android
 * 10 only): a copied supported link opens the main screen with it as shared text.
 */
public class ClipboardMonService extends Service {
    private ClipboardManager mClipboard;

    private final ClipboardManager.OnPrimaryClipChangedListener mListener = () -> {
        ClipData cd = mClipboard.getPrimaryClip();
        if (cd == null || cd.getItemCount() == 0) {
            return;
        }
        // Newlines are removed so a link copied with line breaks is tested as one string.
        String szUrl = Utility.getSafeString(cd.getItemAt(0).getText()).replace("\n", "");
        if (Utility.isSupportUrl(szUrl)) {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK is needed to start an activity from a service. SINGLE_TOP reuses a
            // MainActivity already on top, which then gets the link through onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(Intent.EXTRA_TEXT, szUrl);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboard.addPrimaryClipChangedListener(mListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mClipboard.removePrimaryClipChangedListener(mListener);
        // Cleared here so the flag turns false once the listener is gone.
        GlobalSetting.isClipMonServiceRunning = false;
        super.onDestroy();
    }
}
