/*
 * Passes IdentityModelFactory, the string "identity" and prefs through l into the m_2 base.
 */
package identity

import com.onesignal.common.modeling.l
import com.onesignal.common.modeling.m_2
import preferences.PreferencesService

open class IdentityModelStore(prefs: PreferencesService) : m_2<IdentityModel>(
    l(
        IdentityModelFactory,
        "identity",
        prefs
    )
)
