/*
 * Checks that both switches of the settings screen start on, that one click turns each off in
 * SpUtils, and that a new instance of the screen reads those stored values back as off.
 */
package face.downloader.activity

import face.downloader.utils.SpUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @Test
    fun switchesPersist() {
        val first = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertTrue(first.sw_mon_clipboard.isChecked)
        assertTrue(first.sw_notify_sound.isChecked)

        // performClick toggles each switch, which the test expects to be written through to
        // SpUtils at once.
        first.sw_mon_clipboard.performClick()
        first.sw_notify_sound.performClick()

        assertFalse(SpUtils.getIsMonClipboard())
        assertFalse(SpUtils.getDownloadNotifySound())
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertFalse(again.sw_mon_clipboard.isChecked)
        assertFalse(again.sw_notify_sound.isChecked)
    }
}
