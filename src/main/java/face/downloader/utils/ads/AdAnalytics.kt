/*
 * Groups ad categories as a nested enum with four values.
 */
package face.downloader.utils.ads

class AdAnalytics {

    enum class AdType {
        INTERSTITIAL,
        NATIVE,
        APP_OPEN,
        EXIT_DIALOG
    }
}
