/*
 * Shows a file's preview with close, delete, copy and share buttons. onCreate inflates the layout,
 * sizes the window, loads the preview and binds each button to a DialogActionHandler index through
 * an ActionClickListener of kind 0, which calls the handler directly.
 */
package app.ui.click

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import app.callbacks.MenuActionCallback
import databinding.DialogFileActionBinding
import app.utils.imageModel
import coil.load
import face.downloader.R
import face.downloader.models.FileItem

class FileActionDialog(
    context: Context,
    val item: FileItem,
    val listener: MenuActionCallback?,
) : Dialog(context) {

    /**
     * This is set in onCreate, so reading it before the dialog is first created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogFileActionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogFileActionBinding.inflate(LayoutInflater.from(context))

        val marginHorizontal = context
            .getResources()
            .getDimensionPixelSize(R.dimen.margin_item_horizontal_56)
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            // The same margin on both sides keeps the card centered.
            marginStart = marginHorizontal
            marginEnd = marginHorizontal
        }
        setContentView(binding.getRoot(), params)
        val window = getWindow()
        if (window != null) {
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            // A color of 0 is fully transparent, so only the layout's own background shows behind
            // the content.
            window.setBackgroundDrawable(ColorDrawable(0))
        }
        with(binding) {
            // If loading fails, the placeholder drawable is shown instead.
            image.load(
                data = context.imageModel(item),
                builder = {
                    error(R.drawable.placeholder)
                },
            )
            // These indices must match DialogActionHandler: image 0, close 1, delete 2, copy 3,
            // and share 4, which reaches its else branch.
            image.setOnClickListener(ActionClickListener(0, DialogActionHandler(this@FileActionDialog, 0)))
            close.setOnClickListener(ActionClickListener(0, DialogActionHandler(this@FileActionDialog, 1)))
            delete.setOnClickListener(ActionClickListener(0, DialogActionHandler(this@FileActionDialog, 2)))
            copy.setOnClickListener(ActionClickListener(0, DialogActionHandler(this@FileActionDialog, 3)))
            share.setOnClickListener(ActionClickListener(0, DialogActionHandler(this@FileActionDialog, 4)))
        }
    }
}
