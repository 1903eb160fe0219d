/*
 * Shows the files of one downloaded history row in a swipeable pager with a position counter.
 * onBaseCreate reads the serialized model from the intent and splits its comma-joined
 * local_file_path into mPaths. initControl then uses mPaths for the page count, each page's
 * content and the counter, so onBaseCreate must run first, which the base class's onCreate
 * ensures.
 */
package face.downloader.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;

import face.downloader.R;
import face.downloader.base.BaseFragmentActivity;
import face.downloader.thirdpackage.photoview.PhotoView;
import face.downloader.vo.VideoHistoryModel;

/** Pages through a history row's files: images zoomable, videos with playback controls. */
public class MultiplyPreviewActivity extends BaseFragmentActivity {
    public VideoHistoryModel mVideoHistory;
    public String[] mPaths;
    public ViewPager vp_pager;
    public TextView tv_index;

    /**
     * The model travels as a Serializable extra under the same "videoHistory" key that
     * onBaseCreate reads back.
     */
    public static void navThis(Context context, VideoHistoryModel model) {
        Intent intent = new Intent(context, MultiplyPreviewActivity.class);
        intent.putExtra("videoHistory", model);
        context.startActivity(intent);
    }

    @Override
    public void onBaseCreate() {
        setContentView(R.layout.activity_multiply_preview);
        mVideoHistory = (VideoHistoryModel) mIntent.getSerializableExtra("videoHistory");
        // Splitting on commas gives one page per stored file. For example, "a.jpg,b.mp4" becomes
        // two pages, and a single-file row yields one.
        mPaths = mVideoHistory.local_file_path.split(",");
    }

    @Override
    public void initControl() {
        setStatusTitle(mVideoHistory.getTitle());
        vp_pager = findViewById(R.id.vp_pager);
        tv_index = findViewById(R.id.tv_index);
        vp_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPaths.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the page view itself, since instantiateItem returns
                // the view it added.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                String path = mPaths[position];
                View page;
                // The page type is chosen by extension alone. A path ending in .mp4 gets a
                // VideoView with playback controls; anything else is loaded by Glide into a
                // zoomable PhotoView.
                if (path.endsWith(".mp4")) {
                    VideoView video = new VideoView(mCtx);
                    video.setMediaController(new MediaController(mCtx));
                    video.setVideoURI(Uri.fromFile(new File(path)));
                    page = video;
                } else {
                    PhotoView photo = new PhotoView(mCtx);
                    Glide.with(mCtx).load(new File(path)).into(photo);
                    page = photo;
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removing the view on destroy keeps the container holding only the pages the
                // pager currently keeps alive.
                container.removeView((View) object);
            }
        });
        vp_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        showIndex(0);
    }

    @Override
    public void initData() {
    }

    private void showIndex(int position) {
        // Positions are zero-based, so the first of three pages shows 1/3.
        tv_index.setText((position + 1) + "/" + mPaths.length);
    }
}
