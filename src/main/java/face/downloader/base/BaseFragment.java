/*
 * Base for fragments built in three steps. onAttach stores the context and a busy dialog.
 * onCreateView then gets the root from setView, runs initControl and initData on it in that order,
 * and keeps it in view.
 */
package face.downloader.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the older pages: the view comes from setView, then initControl and initData run on it.
 */
public abstract class BaseFragment extends Fragment {
    public Context mCtx;
    public ProgressDlg mProgressDlg;
    public View view;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mCtx = context;
        mProgressDlg = new ProgressDlg(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initControl runs before initData, so subclasses can find and set up views before loading
        // data into them.
        view = setView(inflater);
        initControl(view);
        initData(view);
        return view;
    }

    public abstract String getTitle();

    public abstract View setView(LayoutInflater inflater);

    public abstract void initControl(View view);

    public abstract void initData(View view);
}
