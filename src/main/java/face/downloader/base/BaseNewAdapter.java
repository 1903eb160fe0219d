package face.downloader.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/** Base of the older screens' list adapters: keeps an inflater for the rows. */
public abstract class BaseNewAdapter extends BaseAdapter {
    public LayoutInflater mInflater;

    public void setInflater(Context context) {
        mInflater = LayoutInflater.from(context);
    }
}
