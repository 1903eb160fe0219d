/*
 * Handles a click for one of two dialogs, chosen by kind. Kind 0 reads feedback text from a dialog
 * binding and hands it to an email app. Every other kind opens the media viewer for a chosen
 * representation through the navigation controller of the fragment held by a callback. host and
 * data change type with kind, so each branch casts them. Each branch ends by dismissing the
 * dialog, cast to the dialog type that branch expects.
 */
package app.ui.click

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.navigation.Navigation
import app.ui.handlers.DownloadFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import callbacks.Callback
import databinding.DialogBinding
import face.downloader.R
import face.downloader.models.FileItem
import face.downloader.models.Representation
import face.downloader.models.extensions.ContextExtensions.showToast
import face.downloader.ui.facebook.FacebookFragment
import face.downloader.ui.home.HomeFragmentDirections

class ClickHandler(
    val host: Any?,
    val data: Any?,
    val dialog: AppCompatDialog,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(kind) {
            0 -> {
                val binding = host as DialogBinding
                val text = binding.input.text.toString()
                // Blank input, including whitespace only, shows a toast and returns before
                // dismissing, so the dialog stays open for another try.
                if(text.isBlank()){
                    (data as Context).showToast(R.string.empty_text)
                    return
                }
                val addresses: Array<String> = arrayOf("support@mail.example")

                // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps, and the
                // recipient, subject and text travel as extras.
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.setData(Uri.parse("mailto:"))
                emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses)
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "FeedBack")
                emailIntent.putExtra(Intent.EXTRA_TEXT, text)

                // startActivity throws ActivityNotFoundException when no app can handle the
                // intent. The catch shows an error toast, and the dialog is dismissed either way.
                try {
                    (data as Context).startActivity(emailIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    (data as Context).showToast(R.string.something_went_wrong)
                }
                (dialog as AlertDialog).dismiss()
            }
            else -> {
                val callback = host as Callback?
                if(callback != null){
                    // Callback kind 4 targets DownloadFragment, and any other kind targets
                    // FacebookFragment. Both open the viewMedia action with the representation
                    // url.
                    when(callback.kind){
                        4 -> {
                            val action = HomeFragmentDirections.viewMedia(FileItem(url = (data as Representation).url))
                            try {
                                // navigate throws IllegalArgumentException when the action is not
                                // valid from the current destination, and the empty catch turns
                                // that into a no-op click.
                                Navigation.findNavController((callback.target as DownloadFragment).requireView()).navigate(action.actionId,action.arguments)
                            }catch (e : IllegalArgumentException){}
                        }
                        else -> {
                            val action = HomeFragmentDirections.viewMedia(FileItem(url = (data as Representation).url))
                            try {
                                Navigation.findNavController((callback.target as FacebookFragment).requireView()).navigate(action.actionId,action.arguments)
                            }catch (e : IllegalArgumentException){}
                        }
                    }
                }
                (dialog as BottomSheetDialog).dismiss()
            }
        }
    }
}
