package app.media

/**
 * The remove-ads products, in the order of the dialog's rows: one-time, monthly, yearly.
 */
object ProductIds {
    val ids = listOf(
        "remove_ads_one_time",
        "remove_ads_monthly",
        "remove_ads_yearly",
    )
}
