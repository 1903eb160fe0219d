package app.session

import com.onesignal.common.modeling.l
import com.onesignal.common.modeling.m_2
import preferences.PreferencesService

/** Store for the [SessionModel], persisted under "session" in [prefs]. */
open class SessionModelStore(prefs: PreferencesService) :
    m_2<SessionModel>(l(SessionModelFactory(), "session", prefs))
