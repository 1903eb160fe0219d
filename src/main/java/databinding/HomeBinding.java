/*
 * Binds the home layout's root and its six child views to typed fields. Both inflate overloads end
 * in bind, which looks up each child by id in a fixed order. The first missing child stops the
 * lookup, and bind throws an exception naming that id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import face.downloader.R;

/** View binding of res/layout/home.xml. */
public final class HomeBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final EditText urlInput;
  @NonNull public final Button pasteButton;
  @NonNull public final Button button;
  @NonNull public final WebView webView;
  @NonNull public final LinearLayout fileList;
  @NonNull public final RecyclerView recycler;

  private HomeBinding(@NonNull LinearLayout rootView, @NonNull EditText urlInput, @NonNull Button pasteButton, @NonNull Button button, @NonNull WebView webView, @NonNull LinearLayout fileList, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.urlInput = urlInput;
    this.pasteButton = pasteButton;
    this.button = button;
    this.webView = webView;
    this.fileList = fileList;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root afterwards, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so a break leaves it naming the first child that was
    // not found.
    int id = R.id.urlInput;
    missingId: {
      EditText urlInput = ViewBindings.findChildViewById(rootView, id);
      if (urlInput == null) break missingId;
      id = R.id.pasteButton;
      Button pasteButton = ViewBindings.findChildViewById(rootView, id);
      if (pasteButton == null) break missingId;
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) break missingId;
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) break missingId;
      id = R.id.fileList;
      LinearLayout fileList = ViewBindings.findChildViewById(rootView, id);
      if (fileList == null) break missingId;
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) break missingId;
      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new HomeBinding((LinearLayout) rootView, urlInput, pasteButton, button, webView, fileList, recycler);
    }
    // Reached only through a break. For example, if urlInput is found but pasteButton is not, id
    // still holds R.id.pasteButton, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
