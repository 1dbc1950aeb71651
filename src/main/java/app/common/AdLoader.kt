/*
 * Creates a banner view for one ad unit, adds it to the caller's container and keeps it in
 * bannerView, so show() can make it visible again later; show() does nothing until loadBanner has
 * run.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import v3.d_2
import v3.e_2
import v3.g_2

/**
 * Loads a banner into a container and keeps it, so that it can be shown again later.
 */
class AdLoader(activity: Activity) {
    var bannerView: g_2? = null

    fun loadBanner(container: FrameLayout, adUnitId: String, context: Context) {
        val adView = g_2(context)
        adView.setAdUnitId(adUnitId)
        adView.setAdSize(e_2.q)
        adView.a(d_2(d_2.a_2()))
        container.addView(adView)
        bannerView = adView
    }

    fun show() {
        bannerView?.visibility = View.VISIBLE
    }
}
