/*
 * Robolectric tests of setting wallpapers from a full-screen page. They cover the sheet's home,
 * lock and both cards, the red error snackbars, the system chooser and its two results, the rate
 * card, the ad-or-rating choice after the eighth save, and the later reapply when the storage flag
 * is off. Screens are checked by their corner pixel against a page colour.
 */
package com.nokia.stock.wallpapers

import android.app.Activity
import android.app.WallpaperManager
import android.app.WallpaperManager.FLAG_LOCK
import android.app.WallpaperManager.FLAG_SYSTEM
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.nokia.stock.wallpapers.wallpaperfullscreen.NokiaFullScreenWallpaper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import shadow.ShadowWallpaperManager

/**
 * Reaches the test shadow of WallpaperManager, which the tests use to read each screen's bitmap
 * and to change the support flags.
 */
fun Activity.wallpaperManager(): ShadowWallpaperManager = Shadow.extract(WallpaperManager.getInstance(this))

/**
 * Taps the set-wallpaper button and returns the newest dialog Robolectric recorded, which is the
 * sheet that tap opened.
 */
fun NokiaFullScreenWallpaper.openSheet(): BottomSheetDialog {
    click(R.id.btn_wallpaper)
    return ShadowDialog.getLatestDialog() as BottomSheetDialog
}

fun BottomSheetDialog.tap(card: Int) {
    findViewById<View>(card)!!.performClick()
    idle()
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SetWallpaperTest {
    /**
     * Corner colours of page indexes 0, 1 and 2, so colours[page] is the colour of the page just
     * set.
     */
    private val colours = listOf("#E53935", "#D81B60", "#8E24AA").map { Color.parseColor(it) }

    @Test
    fun sheetSetsThePageOnHomeLockOrBoth() {
        // Each card sets another page, so that what it left alone keeps the earlier colour
        for ((page, card, flags, message) in listOf(
            Set(0, R.id.set_home, listOf(FLAG_SYSTEM), R.string.set_success_home_screen),
            Set(1, R.id.set_lock, listOf(FLAG_LOCK), R.string.set_success_lock_screen),
            Set(2, R.id.set_home_and_lock, listOf(FLAG_SYSTEM, FLAG_LOCK), R.string.set_success_home_and_lock_screen)
        )) {
            val wallpaper = openWallpaper(startApp(), page)
            val sheet = wallpaper.openSheet()
            for (id in listOf(R.id.set_home, R.id.set_lock, R.id.set_home_and_lock, R.id.set_by_system, R.id.crop_and_set, R.id.rate_us)) {
                assertNotNull(sheet.findViewById(id))
            }
            sheet.tap(card)
            // Every card closes the sheet before its action, so the sheet must be gone right after
            // the tap.
            assertFalse(sheet.isShowing)
            for (flag in listOf(FLAG_SYSTEM, FLAG_LOCK)) {
                // A screen holds this page's colour exactly when its flag was set: for the lock
                // card, FLAG_LOCK matches colours[1] and FLAG_SYSTEM does not.
                assertEquals(flag in flags, wallpaper.wallpaperManager().getBitmap(flag)?.getPixel(0, 0) == colours[page])
            }
            assertEquals(wallpaper.getString(message), wallpaper.snackbarText())
        }
    }

    private data class Set(val page: Int, val card: Int, val flags: List<Int>, val message: Int)

    @Test
    fun unsupportedOrDisallowedDevicesGetRedSnackbars() {
        /**
         * With support off the text says "Supported" even though setting is also disallowed, so
         * support is checked first; with support on, "Allowed" shows.
         */
        for ((supported, text) in listOf(false to "Supported", true to "Allowed")) {
            val wallpaper = openWallpaper(startApp(), 0)
            wallpaper.wallpaperManager().setIsWallpaperSupported(supported)
            wallpaper.wallpaperManager().setIsSetWallpaperAllowed(false)
            wallpaper.click(R.id.btn_wallpaper)
            assertEquals("Sorry Your Device Set Wallpaper not $text !", wallpaper.snackbarText())
        }
    }

    @Test
    fun setBySystemOffersThePageToTheSystemChooser() {
        val wallpaper = openWallpaper(startApp(), 0)
        wallpaper.openSheet().tap(R.id.set_by_system)
        // The chooser wraps an attach-data intent for the page as a PNG served through the app's
        // provider.
        val chooser = wallpaper.startedForResult(1001)
        @Suppress("DEPRECATION")
        val attach = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.action)
        assertEquals("image/png", attach.type)
        assertEquals("com.nokia.stock.wallpapers.provider", attach.data!!.authority)

        shadowOf(wallpaper).receiveResult(chooser, Activity.RESULT_OK, null)
        idle(1000)
        assertEquals("Wallpaper Set Success", wallpaper.snackbarText())
        // A non-OK result, here RESULT_FIRST_USER, must show the failure text.
        shadowOf(wallpaper).receiveResult(chooser, Activity.RESULT_FIRST_USER, null)
        idle(1000)
        assertEquals("Wallpaper Set Failed", wallpaper.snackbarText())
    }

    @Test
    fun rateUsOpensTheStorePage() {
        val wallpaper = openWallpaper(startApp(), 0)
        wallpaper.openSheet().tap(R.id.rate_us)
        assertEquals(Uri.parse("market://details?id=com.nokia.stock.wallpapers"), shadowOf(wallpaper).nextStartedActivity.data)
    }

    @Test
    fun savesWithTheFlagLeadToAnAdOrTheReviewAtEight() {
        val wallpaper = openWallpaper(startApp(), 0)
        val counter = wallpaper.getSharedPreferences("Show_ratting_Dialog", Context.MODE_PRIVATE)
        var adSeen = false
        var reviewSeen = false
        // Random picks the branch: repeat until each is seen
        for (attempt in 1..40) {
            if (adSeen && reviewSeen) break
            // Seeding 7 makes this download the eighth save, the count at which the choice is
            // made.
            counter.edit().putInt("Show_ratting_Dialog_Key", 7).commit()
            wallpaper.adsShownCount = 0
            wallpaper.click(R.id.btn_download)
            assertEquals(8, counter.getInt("Show_ratting_Dialog_Key", 0))
            idle(1000)
            // The ad branch leaves adsShownCount at 1; otherwise the rating branch is recognised
            // by the counter having been reset to 1.
            if (wallpaper.adsShownCount == 1) adSeen = true
            else if (counter.getInt("Show_ratting_Dialog_Key", 0) == 1) reviewSeen = true
        }
        assertTrue(adSeen && reviewSeen)
        assertFalse(wallpaper.adsEnabled)
    }

    @Test
    fun withoutTheFlagASetIsAppliedAgainAfterTheSave() {
        val main = startApp()
        // This is written after startApp, so it overwrites the value MainActivity stored and the
        // page opens with the flag off.
        main.getSharedPreferences("PERMISSION", Context.MODE_PRIVATE).edit().putBoolean("PERMISSIONKEY", false).commit()
        val wallpaper = openWallpaper(main, 0)
        wallpaper.openSheet().tap(R.id.set_lock)
        // Right after the lock set, the home screen is still empty; only a second of looper time
        // later does it hold page 0's colour.
        assertNull(wallpaper.wallpaperManager().getBitmap(FLAG_SYSTEM))
        idle(1000)
        assertEquals(colours[0], wallpaper.wallpaperManager().getBitmap(FLAG_SYSTEM)!!.getPixel(0, 0))
    }
}
