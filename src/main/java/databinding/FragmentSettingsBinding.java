package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import face.downloader.R;
import se.zentafen.admob_utils.NativeTemplateView;

/**
 * View binding of res/layout/fragment_settings.xml. The rows that run a menu action carry the id of
 * that menu item, so the menu handler runs them.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull private final ScrollView rootView;
  @NonNull public final TextView navAbout;
  @NonNull public final TextView navLanguage;
  @NonNull public final TextView navPrivacy;
  @NonNull public final TextView navRate;
  @NonNull public final TextView navRemoveAds;
  @NonNull public final TextView navShare;
  @NonNull public final LinearLayout navTheme;
  @NonNull public final TextView navUnsubscribe;
  @NonNull public final NativeTemplateView nativeAdView;
  @NonNull public final TextView themeLabel;

  private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull TextView navAbout,
      @NonNull TextView navLanguage, @NonNull TextView navPrivacy, @NonNull TextView navRate,
      @NonNull TextView navRemoveAds, @NonNull TextView navShare, @NonNull LinearLayout navTheme,
      @NonNull TextView navUnsubscribe, @NonNull NativeTemplateView nativeAdView,
      @NonNull TextView themeLabel) {
    this.rootView = rootView;
    this.navAbout = navAbout;
    this.navLanguage = navLanguage;
    this.navPrivacy = navPrivacy;
    this.navRate = navRate;
    this.navRemoveAds = navRemoveAds;
    this.navShare = navShare;
    this.navTheme = navTheme;
    this.navUnsubscribe = navUnsubscribe;
    this.nativeAdView = nativeAdView;
    this.themeLabel = themeLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id = R.id.menu_item_about;
    missingId: {
      TextView navAbout = ViewBindings.findChildViewById(rootView, id);
      if (navAbout == null) break missingId;
      id = R.id.menu_language;
      TextView navLanguage = ViewBindings.findChildViewById(rootView, id);
      if (navLanguage == null) break missingId;
      id = R.id.menu_item_privacy;
      TextView navPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (navPrivacy == null) break missingId;
      id = R.id.inAppReview;
      TextView navRate = ViewBindings.findChildViewById(rootView, id);
      if (navRate == null) break missingId;
      id = R.id.removeAds;
      TextView navRemoveAds = ViewBindings.findChildViewById(rootView, id);
      if (navRemoveAds == null) break missingId;
      id = R.id.nav_share;
      TextView navShare = ViewBindings.findChildViewById(rootView, id);
      if (navShare == null) break missingId;
      id = R.id.nav_theme;
      LinearLayout navTheme = ViewBindings.findChildViewById(rootView, id);
      if (navTheme == null) break missingId;
      id = R.id.manage_subscriptions;
      TextView navUnsubscribe = ViewBindings.findChildViewById(rootView, id);
      if (navUnsubscribe == null) break missingId;
      id = R.id.nativeAdView;
      NativeTemplateView nativeAdView = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdView == null) break missingId;
      id = R.id.themeLabel;
      TextView themeLabel = ViewBindings.findChildViewById(rootView, id);
      if (themeLabel == null) break missingId;
      return new FragmentSettingsBinding((ScrollView) rootView, navAbout, navLanguage, navPrivacy,
          navRate, navRemoveAds, navShare, navTheme, navUnsubscribe, nativeAdView, themeLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
