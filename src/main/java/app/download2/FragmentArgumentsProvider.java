/*
 * Returns a fragment's arguments Bundle on demand and throws instead of returning null. One class
 * serves three fragment types: kind 0 and kind 1 each select one fragment class, and any other
 * value selects the third. The fragment is held as a BindingFragment and cast on each call.
 */
package app.download2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import face.downloader.ui.facebook.FacebookFragment;
import face.downloader.ui.viewer.MediaViewerFragment;
import face.downloader.ui.web.WebViewFragment;

import fragments.binding.BindingFragment;

import kotlin.jvm.functions.Function0;

public final class FragmentArgumentsProvider implements Function0 {
    /**
     * Must match the fragment's real class. For example, kind 1 with a fragment of another class
     * throws ClassCastException at the cast.
     */
    public final int kind;
    public final BindingFragment fragment;

    public FragmentArgumentsProvider(BindingFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Each case returns a non-null Bundle or throws IllegalStateException with the fragment in
        // the message, so a caller never receives null.
        switch(kind) {
            case 0:
                Fragment f = (FacebookFragment) fragment;
                Bundle bundle = f.getArguments();
                if (bundle != null) {
                    return bundle;
                } else {
                    throw new IllegalStateException("Fragment " + f + " has null arguments");
                }
            case 1:
                Fragment f2 = (MediaViewerFragment) fragment;
                Bundle bundle2 = f2.getArguments();
                if (bundle2 != null) {
                    return bundle2;
                }
                throw new IllegalStateException("Fragment " + f2 + " has null arguments");
            default:
                Fragment f3 = (WebViewFragment) fragment;
                Bundle bundle3 = f3.getArguments();
                if (bundle3 != null) {
                    return bundle3;
                }
                throw new IllegalStateException("Fragment " + f3 + " has null arguments");
        }

    }
}
