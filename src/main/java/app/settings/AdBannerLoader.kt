/*
 * Builds and attaches a banner ad for one of two hosts, chosen when the object is made. Each
 * public constructor pairs a kind with its owner type, and a(...) switches on that kind and casts
 * owner and container to match, so for objects built through those constructors the casts hold.
 * For the settings host it sizes and configures a g_2 view itself and adds it to the FrameLayout.
 * For the grid host it finds the container inside the given root view and hands the work to
 * AdLoader.loadBanner. Nothing is loaded until a(...) is called.
 */
package app.settings

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import app.common.AdLoader
import app.wallpaper.grid.WallpaperGridFragment
import com.nokia.stock.wallpapers.R
import v3.d_2
import v3.e_2
import v3.g_2
import y4.s30
import z3.b_2
import z3.c_2

// kind 0 loads the banner of the settings screen, any other kind the one of the wallpaper grid
class AdBannerLoader private constructor(
    val kind: Int,
    val activity: Activity,
    val owner: Any,
    val container: Any
) : c_2 {

    constructor(activity: Activity, owner: SettingsFragment, container: FrameLayout) : this(0, activity, owner, container)

    constructor(activity: Activity, owner: WallpaperGridFragment, container: View) : this(1, activity, owner, container)

    override fun a(task: b_2?) {
        when(kind) {
            0 -> (owner as SettingsFragment).run {
                val adContainer = this@AdBannerLoader.container as FrameLayout

                // If the fragment has no context, for example when it is detached, the call does
                // nothing and no banner is added.
                context?.let { context ->
                    val bannerAd1Code = getString(R.string.banner_Ad)
                    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val display = windowManager.defaultDisplay
                    val outMetrics = DisplayMetrics()
                    display.getMetrics(outMetrics)

                    val density  = outMetrics.density
                    val adWidthPixels  = outMetrics.widthPixels
                    // Converts the screen width to dp: for example, 1080 px at density 2.75 gives
                    // 392.7, which is truncated to 392.
                    val adWidth = (adWidthPixels/density).toInt()

                    // -1 means no size could be computed for this context
                    val adHeight = s30.a(context, 0)
                    val adSize = if (adHeight == -1) {
                        e_2.q
                    } else {
                        val size = e_2(adWidth, 0)
                        size.f = adHeight
                        size.e = true
                        size
                    }

                    val adView = g_2(context)
                    adView.setAdUnitId(bannerAd1Code)
                    adView.setAdSize(adSize)

                    val adRequest = d_2(d_2.a_2())
                    adView.a(adRequest)
                    adContainer.addView(adView)
                }
            }
            else -> (owner as WallpaperGridFragment).run {
                // For this kind, container is the fragment's root view, and the ad container is
                // looked up inside it.
                val rootView = this@AdBannerLoader.container as View

                val adLoader = AdLoader(this@AdBannerLoader.activity)
                context?.let { context ->
                    val adContainer = rootView.findViewById<FrameLayout>(R.id.ad_view_container)
                    val bannerAd1Code = getString(R.string.banner_Ad)
                    adLoader.loadBanner(adContainer, bannerAd1Code, context)
                }
            }
        }
    }
}
