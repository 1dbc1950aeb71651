/*
 * Robolectric tests of the two file actions on a full-screen page. Download must add one
 * MediaStore row per page, named from its two-digit one-based number, and report its path in a
 * snackbar. Share must write a temporary PNG, offer it through a chooser with a provider content
 * uri, and confirm when the chooser returns.
 */
package com.nokia.stock.wallpapers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCloseGuard
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadShareTest {
    @Test
    fun downloadWritesThePageOnceThroughMediaStore() {
        val wallpaper = openWallpaper(startApp(), 2)
        // Page index 2 is the third wallpaper, so the name ends in 03.
        val name = "Stock_Wallpapers_03.jpg"
        val location = "Storage: /" + Environment.DIRECTORY_PICTURES + "/Stock Wallpapers/" + name
        // Lists the display names of images whose relative path contains the app's picture folder;
        // the LIKE pattern has % on both sides, so any trailing separator still matches.
        fun rows() = wallpaper.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME),
            MediaStore.MediaColumns.RELATIVE_PATH + " like ?", arrayOf("%Pictures/Stock Wallpapers%"), null
        )!!.use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }

        wallpaper.click(R.id.btn_download)
        assertEquals(listOf(name), rows())
        assertEquals(location, wallpaper.snackbarText())

        // Downloading the same page again must not add a duplicate row, yet it must report the
        // same location.
        wallpaper.click(R.id.btn_download)
        assertEquals(listOf(name), rows())
        assertEquals(location, wallpaper.snackbarText())
        // CloseGuard records objects collected without being closed, so a message naming a cursor
        // means a query was left open.
        assertEquals(listOf<String>(), ShadowCloseGuard.getErrors().map { it.message!! }.filter { "Cursor" in it })

        // The tenth page's id has two digits of its own
        wallpaper.findViewById<ViewPager2>(R.id.viewpager2).setCurrentItem(9, false)
        wallpaper.click(R.id.btn_download)
        assertEquals(listOf(name, "Stock_Wallpapers_10.jpg"), rows())
    }

    @Test
    fun shareSendsThePageThroughTheProvider() {
        val wallpaper = openWallpaper(startApp(), 1)
        wallpaper.click(R.id.btn_share)

        val file = File(wallpaper.getWallpaperFile("Stock Wallpapers/Share"), "temporary.png")
        assertTrue(file.length() > 0)
        val chooser = wallpaper.startedForResult(2000)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.nokia.stock.wallpapers.provider", "${stream.scheme}://${stream.authority}")
        // The provider must serve exactly as many bytes as the file on disk holds.
        wallpaper.contentResolver.openInputStream(stream)!!.use { assertEquals(file.length(), it.readBytes().size.toLong()) }

        shadowOf(wallpaper).receiveResult(chooser, Activity.RESULT_OK, null)
        idle()
        assertEquals("Wallpaper Share Completed", wallpaper.snackbarText())
    }
}
