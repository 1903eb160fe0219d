/*
 * Answers AppBarConfiguration navigate-up requests with the result of NavigateUpFallback().
 */
package app.ui.actions

import androidx.navigation.ui.AppBarConfiguration

class NavigateUpDelegate : AppBarConfiguration.OnNavigateUpListener {
    override fun onNavigateUp(): Boolean {
        return NavigateUpFallback()
    }
}
