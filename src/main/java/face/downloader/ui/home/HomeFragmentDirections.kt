/*
 * Builds navigation actions: each companion function wraps its arguments in a private
 * NavDirections class whose actionId picks the destination and whose arguments getter builds a new
 * Bundle on every read.
 */
package face.downloader.ui.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import face.downloader.R
import face.downloader.models.FileItem
import java.io.Serializable

class HomeFragmentDirections private constructor() {
  private data class BrowseFacebook(
    public val url: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.browse_facebook

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("url", this.url)
        return result
      }
  }

  /**
   * The constructor takes title before url, the reverse of browseUrl, which swaps them when
   * building it.
   */
  private class BrowseUrl(
    public val title: String?,
    public val url: String? = "https://app.example/privacy",
  ) : NavDirections {
    public override val actionId: Int = R.id.browse_url

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null url or title is still put into the Bundle under its key, as a null value.
        result.putString("url", this.url)
        result.putString("title", this.title)
        return result
      }

    /**
     * component1 yields url even though url is the second constructor parameter.
     */
    public operator fun component1(): String? = url

    public override fun toString(): String = "BrowseUrl(url=$url, title=$title)"

    public override fun hashCode(): Int {
      // The hash folds url and then title with the factor 31, using 0 for null. It covers the same
      // two fields that equals compares, so equal instances hash alike.
      var result = url?.hashCode() ?: 0
      result = 31 * result + (title?.hashCode() ?: 0)
      return result
    }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is BrowseUrl) return false
      if (url != other.url) return false
      if (title != other.title) return false
      return true
    }
  }

  private data class ViewMedia(
    public val item: FileItem,
  ) : NavDirections {
    public override val actionId: Int = R.id.view_media

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is checked first, so a FileItem that implements both is stored as Parcelable.
        // If it implements neither, the exception is thrown when arguments is read, not when
        // viewMedia is called.
        if (Parcelable::class.java.isAssignableFrom(FileItem::class.java)) {
          result.putParcelable("item", this.item as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(FileItem::class.java)) {
          result.putSerializable("item", this.item as Serializable)
        } else {
          throw UnsupportedOperationException(FileItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun browseFacebook(url: String): NavDirections = BrowseFacebook(url)

    public fun browseUrl(url: String?, title: String? = null): NavDirections = BrowseUrl(title, url)

    public fun viewMedia(item: FileItem): NavDirections = ViewMedia(item)
  }
}
