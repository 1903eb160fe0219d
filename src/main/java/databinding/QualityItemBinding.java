/*
 * Binds one quality row: a label, a progress bar and a progress text under a LinearLayout root.
 * inflate builds the view unattached and passes it to bind, which resolves the three children in
 * order and throws a NullPointerException naming the first id it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import face.downloader.R;

/** View binding of res/layout/quality_item.xml. */
public final class QualityItemBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView qualityText;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final TextView progressText;

  private QualityItemBinding(@NonNull LinearLayout rootView, @NonNull TextView qualityText, @NonNull ProgressBar progressBar, @NonNull TextView progressText) {
    this.rootView = rootView;
    this.qualityText = qualityText;
    this.progressBar = progressBar;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QualityItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QualityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value rather than parent, which bind
    // needs. With attachToParent true the root is added afterwards, so that case needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.quality_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QualityItemBinding bind(@NonNull View rootView) {
    int id = R.id.qualityText;
    // The labelled block lets each failed lookup jump past the constructor to the shared throw,
    // with id still naming the missing view. For example, a row lacking progressText throws with
    // that id's resource name.
    missingId: {
      TextView qualityText = ViewBindings.findChildViewById(rootView, id);
      if (qualityText == null) break missingId;
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) break missingId;
      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) break missingId;
      return new QualityItemBinding((LinearLayout) rootView, qualityText, progressBar, progressText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
