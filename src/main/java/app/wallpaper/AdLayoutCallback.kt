/*
 * When a is called, builds a fresh AdLoader, loads the banner into the held container with the
 * unit id from string resources, and stores the loader in the activity's adsLoader for later use.
 */
package app.wallpaper

import android.widget.FrameLayout
import app.common.AdLoader
import com.nokia.stock.wallpapers.R
import com.nokia.stock.wallpapers.wallpaperfullscreen.NokiaFullScreenWallpaper
import z3.b_2
import z3.c_2

// Once the ads are initialised, loads the full-screen banner and hands its loader to the activity
class AdLayoutCallback(
    private val activity: NokiaFullScreenWallpaper,
    private val container: FrameLayout
) : c_2 {
    override fun a(task: b_2?) {
        val adLoader = AdLoader(activity)
        adLoader.loadBanner(container, activity.getString(R.string.banner_Ad), activity)
        activity.adsLoader = adLoader
    }
}
