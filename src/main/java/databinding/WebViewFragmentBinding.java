/*
 * Binds the web page fragment's layout: a banner ad container, a linear progress indicator and a
 * WebView under a LinearLayout root. Both inflate overloads create the view tree without letting
 * the inflater attach it, then pass it to bind. bind looks up the three children in order, stops
 * at the first absent one and throws a NullPointerException that names it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import face.downloader.R;

/** View binding of res/layout/web_view_fragment.xml. */
public final class WebViewFragmentBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final FrameLayout bannerAdContainer;
  @NonNull public final LinearProgressIndicator progressIndicator;
  @NonNull public final WebView webView;

  private WebViewFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bannerAdContainer, @NonNull LinearProgressIndicator progressIndicator,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.progressIndicator = progressIndicator;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new root rather than parent. attachToParent
    // true then adds the root by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.web_view_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewFragmentBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still names the failing view. For example,
    // a missing webView puts the resource name of R.id.webView into the message.
    int id = R.id.bannerAdContainer;
    missingId: {
      FrameLayout bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) break missingId;
      id = R.id.progressIndicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) break missingId;
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) break missingId;
      // The cast to LinearLayout runs only once all three children have been found.
      return new WebViewFragmentBinding((LinearLayout) rootView, bannerAdContainer,
          progressIndicator, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
