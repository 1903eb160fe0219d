/*
 * Two-page walkthrough shown as a DialogFragment. onCreateView styles the dialog window and binds
 * a ViewPager to an adapter holding both page fragments, with a circle indicator following it. A
 * page-change listener and the two buttons share the btn_last and btn_next fields to move between
 * pages, and next on the second page dismisses. onStart dims what is behind the dialog, and the
 * overridden dismiss notifies an optional callback.
 */
package face.downloader.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import face.downloader.R;
import face.downloader.base.BaseFragment;
import me.relex.circleindicator.CircleIndicator;

import java.util.ArrayList;

public class DialogHowDownload extends DialogFragment {
    public View mView;
    public Context mCtx;
    public boolean mIsFirst=false;

    /**
     * Hook for the caller to run code after this dialog is closed through dismiss().
     */
    public interface IOnDismissCallback{
        public void dismiss();
    }
    public IOnDismissCallback mOnDismissCallback;
    public DialogHowDownload(boolean bFirst, IOnDismissCallback onDismissCallback) {
        mIsFirst = bFirst;
        mOnDismissCallback = onDismissCallback;
    }
    /**
     * Public no-argument constructor, which the fragment framework uses when it recreates the
     * fragment; the callback is null then, so dismiss checks for it.
     */
    public DialogHowDownload() {

    }

    @Override
    public void dismiss() {
        // The callback runs after the fragment's own dismissal has been requested.
        super.dismiss();
        if(mOnDismissCallback!=null)
            mOnDismissCallback.dismiss();
    }

    /**
     * First page only inflates a static layout; it has no controls, no data and a null title.
     */
    public static class HowDownloadFragment1 extends BaseFragment{
        public static HowDownloadFragment1 newInstance() {
            return new HowDownloadFragment1();
        }

        @Override
        public View setView(LayoutInflater inflater) {
            return inflater.inflate(R.layout.dialog_how_download_fragment_1, null);
        }

        @Override
        public void initControl(View view) {

        }

        @Override
        public void initData(View view) {

        }

        @Override
        public String getTitle() {
            return null;
        }
    }

    /**
     * Second page, built the same way as the first from its own layout.
     */
    public static class HowDownloadFragment2 extends BaseFragment{
        public static HowDownloadFragment2 newInstance() {
            return new HowDownloadFragment2();
        }

        @Override
        public View setView(LayoutInflater inflater) {
            return inflater.inflate(R.layout.dialog_how_download_fragment_2, null);
        }

        @Override
        public void initControl(View view) {

        }

        @Override
        public void initData(View view) {

        }

        @Override
        public String getTitle() {
            return null;
        }
    }

    public Button btn_last;
    public Button btn_next;

    public class HowDownloadAdapter extends FragmentStatePagerAdapter {
        /**
         * Both pages are created once in the constructor, and getItem hands back those same
         * instances in order, so getCount is always 2.
         */
        public ArrayList<BaseFragment> mArrayDatas;

        public HowDownloadAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
            mArrayDatas = new ArrayList<BaseFragment>();
            mArrayDatas.add(HowDownloadFragment1.newInstance());
            mArrayDatas.add(HowDownloadFragment2.newInstance());
        }

        @Override
        public int getCount() {
            return mArrayDatas.size();
        }

        @Override
        public @NonNull Fragment getItem(int position) {
            return mArrayDatas.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells the pager to treat every page as changed on
            // notifyDataSetChanged, so it rebuilds them.
            return POSITION_NONE;
        }
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_how_download, null);
        mCtx = getContext();
        // The back key may close the dialog, but the next line stops a tap outside it from doing
        // so.
        setCancelable(true);
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();   //得到当前dialog中的window
        window.setWindowAnimations(R.style.style_dialog_ani_from_bottom);   //为window添加入场动画
        window.setBackgroundDrawable(new BitmapDrawable());        //设置window的背景为透明


        LinearLayout ll_container = mView.findViewById(R.id.ll_container);
        // Container width is 85% of the screen, e.g. 720 px gives 612 px.
        ll_container.getLayoutParams().width = (int) (getResources().getDisplayMetrics().widthPixels*0.85f);

        ViewPager vp_pager = mView.findViewById(R.id.vp_pager);
        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position==0){
                    btn_last.setVisibility(View.GONE);
                    btn_next.setText(getResources().getText(R.string.next_step));
                }else if(position==1){
                    btn_last.setVisibility(View.VISIBLE);
                    btn_next.setText(getResources().getText(R.string.confirm));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        CircleIndicator indicator = mView.findViewById(R.id.circle_indicator);
        HowDownloadAdapter vpAdapter = new HowDownloadAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        vp_pager.setAdapter(vpAdapter);

        indicator.setViewPager(vp_pager);

        btn_last = mView.findViewById(R.id.btn_last);
        btn_last.setOnClickListener(v -> vp_pager.setCurrentItem(0,true));
        btn_next = mView.findViewById(R.id.btn_next);
        // On the last page next closes the dialog and so fires the callback; otherwise it moves
        // forward one page.
        btn_next.setOnClickListener(v -> {
            if(vp_pager.getCurrentItem()==1)
                dismiss();
            else
                vp_pager.setCurrentItem(1);
        });

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Dim level runs from 0 (none) to 1 (fully dark), so 0.6 darkens what is behind by 60%;
        // FLAG_DIM_BEHIND makes the window apply it.
        params.dimAmount = 0.6f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }
}
