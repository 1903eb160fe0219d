package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import face.downloader.R;

/** View binding of res/layout/d_download_dialog.xml. */
public final class DDownloadDialogBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView thumbnail;
  @NonNull public final RecyclerView rvQuality;

  private DDownloadDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView thumbnail, @NonNull RecyclerView rvQuality) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.rvQuality = rvQuality;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DDownloadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DDownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.d_download_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DDownloadDialogBinding bind(@NonNull View rootView) {
    int id = R.id.thumbnail;
    missingId: {
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) break missingId;
      id = R.id.rvQuality;
      RecyclerView rvQuality = ViewBindings.findChildViewById(rootView, id);
      if (rvQuality == null) break missingId;
      return new DDownloadDialogBinding((LinearLayout) rootView, thumbnail, rvQuality);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
