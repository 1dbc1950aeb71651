/*
 * Robolectric tests of the launcher path: the grid lists every wallpaper in the configured span
 * with a banner, the storage flag is set, and Settings swaps in its screen. A tapped item opens on
 * its own page with a banner, Back finishes that page, and resolve stops at the last index.
 */
package com.nokia.stock.wallpapers

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.WallpaperResolver
import app.settings.SettingsFragment
import com.nokia.stock.wallpapers.wallpaperfullscreen.NokiaFullScreenWallpaper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GridTest {
    @Test
    fun startShowsEveryWallpaperInColumnsWithBannerAndReachesSettings() {
        val main = startApp()
        val grid = main.findViewById<RecyclerView>(R.id.recyclerView_wallpaper)
        // Twelve matches the number of drawables that WallpaperResolver holds.
        assertEquals(12, grid.adapter!!.itemCount)
        assertEquals(main.resources.getInteger(R.integer.span_wallpaper), (grid.layoutManager as GridLayoutManager).spanCount)
        assertBanner(main.findViewById(R.id.ad_view_container))
        // MainActivity writes true here when the SDK is Q or newer or the write permission is
        // granted.
        assertTrue(main.getSharedPreferences("PERMISSION", Context.MODE_PRIVATE).getBoolean("PERMISSIONKEY", false))

        assertTrue(main.openSettings() is SettingsFragment)
    }

    @Test
    fun tappingAnItemOpensItsPageWithBannerAndBackFinishes() {
        val wallpaper = openWallpaper(startApp(), 3)
        assertEquals(3, wallpaper.findViewById<ViewPager2>(R.id.viewpager2).currentItem)
        assertBanner(wallpaper.findViewById(R.id.ad_view_container))
        // Compared by identity: the banner held by the activity's loader must be the very view in
        // the page's container.
        assertTrue(wallpaper.adsLoader!!.bannerView!!.parent === wallpaper.findViewById(R.id.ad_view_container))

        @Suppress("DEPRECATION")
        wallpaper.onBackPressed()
        assertTrue(wallpaper.isFinishing)
    }

    @Test
    fun resolveGivesNullPastTheEnd() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(R.drawable.wallpaper_12, WallpaperResolver.resolve(context, 11))
        // Index 12 is one past the twelve ids, so getOrNull gives null instead of throwing.
        assertNull(WallpaperResolver.resolve(context, 12))
    }
}
