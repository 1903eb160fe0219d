package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import face.downloader.R;

/** View binding of res/layout/fragment_facebook.xml. */
public final class FragmentFacebookBinding implements ViewBinding {
  @NonNull private final CoordinatorLayout rootView;
  @NonNull public final ImageButton backButton;
  @NonNull public final WebView desktopWebView;
  @NonNull public final ExtendedFloatingActionButton fab;
  @NonNull public final ImageButton forwardButton;
  @NonNull public final ImageButton homeButton;
  @NonNull public final LinearProgressIndicator progressIndicator;
  @NonNull public final ImageButton reloadButton;
  @NonNull public final TextView statusText;
  @NonNull public final SwipeRefreshLayout swipeRefresh;
  @NonNull public final WebView webView;

  private FragmentFacebookBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton backButton, @NonNull WebView desktopWebView,
      @NonNull ExtendedFloatingActionButton fab, @NonNull ImageButton forwardButton,
      @NonNull ImageButton homeButton, @NonNull LinearProgressIndicator progressIndicator,
      @NonNull ImageButton reloadButton, @NonNull TextView statusText,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull WebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.desktopWebView = desktopWebView;
    this.fab = fab;
    this.forwardButton = forwardButton;
    this.homeButton = homeButton;
    this.progressIndicator = progressIndicator;
    this.reloadButton = reloadButton;
    this.statusText = statusText;
    this.swipeRefresh = swipeRefresh;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFacebookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFacebookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_facebook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFacebookBinding bind(@NonNull View rootView) {
    int id = R.id.backButton;
    missingId: {
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) break missingId;
      id = R.id.desktopWebView;
      WebView desktopWebView = ViewBindings.findChildViewById(rootView, id);
      if (desktopWebView == null) break missingId;
      id = R.id.fab;
      ExtendedFloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) break missingId;
      id = R.id.forwardButton;
      ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) break missingId;
      id = R.id.homeButton;
      ImageButton homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) break missingId;
      id = R.id.progressIndicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) break missingId;
      id = R.id.reloadButton;
      ImageButton reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) break missingId;
      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) break missingId;
      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) break missingId;
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) break missingId;
      return new FragmentFacebookBinding((CoordinatorLayout) rootView, backButton, desktopWebView,
          fab, forwardButton, homeButton, progressIndicator, reloadButton, statusText, swipeRefresh,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
