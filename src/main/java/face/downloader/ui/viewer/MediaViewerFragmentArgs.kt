/*
 * Holds the navigation argument for the media viewer. fromBundle reads the required "item" key and
 * returns it wrapped. It throws IllegalArgumentException when the key is missing or holds null,
 * and UnsupportedOperationException when FileItem is neither Parcelable nor Serializable.
 */
package face.downloader.ui.viewer

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import face.downloader.models.FileItem
import java.io.Serializable

data class MediaViewerFragmentArgs(val item: FileItem) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MediaViewerFragmentArgs {
      // Setting this class's loader lets the bundle unmarshal FileItem, which the framework loader
      // may not see.
      bundle.setClassLoader(MediaViewerFragmentArgs::class.java.classLoader)
      val __item : FileItem?
      if (bundle.containsKey("item")) {
        // This is a runtime reflection check on the FileItem class, not on the stored value.
        if (Parcelable::class.java.isAssignableFrom(FileItem::class.java) ||
            Serializable::class.java.isAssignableFrom(FileItem::class.java)) {
          // A stored value of another type makes this cast throw ClassCastException.
          __item = bundle.get("item") as FileItem?
        } else {
          throw UnsupportedOperationException(FileItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__item == null) {
          throw IllegalArgumentException("Argument \"item\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"item\" is missing and does not have an android:defaultValue")
      }
      return MediaViewerFragmentArgs(__item)
    }
  }
}
