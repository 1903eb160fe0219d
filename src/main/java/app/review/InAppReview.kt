package app.review

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory

object InAppReview {
    /** Asks Play for its rating dialog; without Play nothing is shown. */
    fun requestReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful && !activity.isFinishing) {
                manager.launchReviewFlow(activity, request.result)
            }
        }
    }
}
