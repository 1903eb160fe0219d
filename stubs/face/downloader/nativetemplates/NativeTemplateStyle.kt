// Stand-in for the style class of Google's native ad templates (face.downloader.nativetemplates; the templates
// are published as source only, not as a package): written from this app's callers (UrlFragment, DialogExit).
// It carries the template's background.
package face.downloader.nativetemplates

import android.graphics.drawable.ColorDrawable

class NativeTemplateStyle private constructor(val mainBackgroundColor: ColorDrawable?) {

    class Builder {
        private var mainBackgroundColor: ColorDrawable? = null

        fun withMainBackgroundColor(color: ColorDrawable?) = apply { mainBackgroundColor = color }

        fun build() = NativeTemplateStyle(mainBackgroundColor)
    }
}
