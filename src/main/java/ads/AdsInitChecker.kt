package ads

import android.content.Context
import com.applovin.sdk.AppLovinSdk

/**
 * Whether ads may be requested: AdManager has started the SDK and the SDK has finished its setup.
 */
class AdsInitChecker(private val context: Context) : () -> Boolean {
    override fun invoke(): Boolean =
        // && short-circuits, so the SDK instance is not looked up until AdManager has started.
        AdManager.initialized.get() && AppLovinSdk.getInstance(context).isInitialized()
}
