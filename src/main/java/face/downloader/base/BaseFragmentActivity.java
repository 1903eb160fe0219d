package face.downloader.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import face.downloader.R;

/**
 * Base of the older screens: onCreateBefore runs before super.onCreate, then onBaseCreate (which
 * sets the content view), initControl and initData.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {
    public Context mCtx;
    public Intent mIntent;
    public ProgressDlg mProgressDlg;

    public void onCreateBefore() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreateBefore();
        super.onCreate(savedInstanceState);
        mCtx = this;
        mIntent = getIntent();
        mProgressDlg = new ProgressDlg(this);

        onBaseCreate();
        initControl();
        initData();
    }

    public abstract void onBaseCreate();

    public abstract void initControl();

    public abstract void initData();

    /** Sets the text of the title bar (layout_status_title). */
    public void setStatusTitle(String title) {
        ((TextView) findViewById(R.id.tv_status_title)).setText(title);
    }

    /** The title bar's back button. */
    public void onBackClick(View view) {
        finish();
    }
}
