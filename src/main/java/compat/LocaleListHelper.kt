package compat

import android.os.LocaleList
import java.util.Locale

object LocaleListHelper {
    fun firstLocale(locales: LocaleList): Locale = locales[0]
}
