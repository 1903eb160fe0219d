package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import face.downloader.R;

/** View binding of res/layout/fragment_media_viewer.xml. */
public final class FragmentMediaViewerBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final ImageView imageView;
  @NonNull public final PlayerView playerView;
  @NonNull public final LinearLayout systemBars;
  @NonNull public final Toolbar toolbar;

  private FragmentMediaViewerBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView,
      @NonNull PlayerView playerView, @NonNull LinearLayout systemBars, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.playerView = playerView;
    this.systemBars = systemBars;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_media_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaViewerBinding bind(@NonNull View rootView) {
    int id = R.id.imageView;
    missingId: {
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) break missingId;
      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) break missingId;
      id = R.id.systemBars;
      LinearLayout systemBars = ViewBindings.findChildViewById(rootView, id);
      if (systemBars == null) break missingId;
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      return new FragmentMediaViewerBinding((FrameLayout) rootView, imageView, playerView,
          systemBars, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
