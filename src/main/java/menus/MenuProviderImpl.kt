/*
 * Adapts two lambdas into a MenuProvider, forwarding creation and item selection unchanged;
 * onSelected's Boolean reports whether the item was handled.
 */
package menus

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider

class MenuProviderImpl(
    private val onCreate: (Menu, MenuInflater) -> Unit,
    private val onSelected: (MenuItem) -> Boolean,
) : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = onCreate(menu, menuInflater)

    override fun onMenuItemSelected(menuItem: MenuItem) = onSelected(menuItem)
}
