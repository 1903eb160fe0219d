/*
 * Shows two switches whose state is read from SpUtils preferences and written straight back on
 * each toggle. The switches are injected in onBaseCreate, which the base class calls before
 * initControl uses them.
 */
package face.downloader.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import face.downloader.R;
import face.downloader.base.BaseFragmentActivity;
import face.downloader.utils.SpUtils;

/** The older main screen's settings: clipboard monitoring and the download-finished sound. */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseFragmentActivity {
	@ViewInject(R.id.sw_mon_clipboard)
	public Switch sw_mon_clipboard;

	@ViewInject(R.id.sw_notify_sound)
	public Switch sw_notify_sound;

	public static void navThis(Context context) {
		context.startActivity(new Intent(context, SettingActivity.class));
	}

	@Override
	public void initControl() {
		setStatusTitle(getResources().getString(R.string.setting));

		// Each stored value is applied before its listener is attached, so loading the value does
		// not write it back.
		sw_mon_clipboard.setChecked(SpUtils.getIsMonClipboard());
		sw_mon_clipboard.setOnCheckedChangeListener((v, isChecked) -> SpUtils.setIsMonClipboardOn(isChecked));

		sw_notify_sound.setChecked(SpUtils.getDownloadNotifySound());
		sw_notify_sound.setOnCheckedChangeListener((v, isChecked) -> SpUtils.setDownloadNotifySound(isChecked));
	}

	@Override
	public void initData() {

	}

	@Override
	public void onBaseCreate() {
		x.view().inject(this);
	}
}
