/*
 * Robolectric tests of cropping. One follows page index 4 from the sheet's crop card through the
 * crop activity to the lock screen; the other feeds crop results back to the full-screen activity
 * and checks which tags raise a snackbar. Native graphics mode makes bitmaps hold real pixels for
 * getPixel.
 */
package com.nokia.stock.wallpapers

import android.app.Activity
import android.app.WallpaperManager.FLAG_LOCK
import android.app.WallpaperManager.FLAG_SYSTEM
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.widget.Button
import com.canhub.cropper.CropImageView
import com.nokia.stock.wallpapers.cropActivity.NokiaCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropTest {
    @Test
    fun cropAndSetPutsTheCroppedPageOnTheLockScreen() {
        val wallpaper = openWallpaper(startApp(), 4)
        wallpaper.openSheet().tap(R.id.crop_and_set)
        // The crop card must start the crop activity for a result, with the page's content uri
        // under "KEY"; the corner pixel read back from that uri proves it holds page index 4.
        val started = wallpaper.startedForResult(2024)
        assertEquals(NokiaCropActivity::class.java.name, started.component!!.className)
        val page = wallpaper.contentResolver.openInputStream(Uri.parse(started.getStringExtra("KEY")))!!.use { BitmapFactory.decodeStream(it) }
        assertEquals(Color.parseColor("#3949AB"), page.getPixel(0, 0))

        val crop = Robolectric.buildActivity(NokiaCropActivity::class.java, started).setup().get()
        // Setting the rectangle directly skips dragging: 50 - 10 gives width 40 and 80 - 20 gives
        // height 60, the size the lock bitmap must have.
        crop.findViewById<CropImageView>(R.id.crop_image_view).cropRect = Rect(10, 20, 50, 80)
        crop.findViewById<Button>(R.id.btn_crop_lock).performClick()

        val lock = crop.wallpaperManager().getBitmap(FLAG_LOCK)!!
        assertEquals(40 to 60, lock.width to lock.height)
        // The lock button passes only FLAG_LOCK, so the home screen must stay unset.
        assertNull(crop.wallpaperManager().getBitmap(FLAG_SYSTEM))
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        assertEquals("lock", shadowOf(crop).resultIntent.getStringExtra("tag"))
    }

    @Test
    fun cropResultShowsTheSnackbarOfItsTag() {
        val wallpaper = openWallpaper(startApp(), 0)
        val request = Intent(wallpaper, NokiaCropActivity::class.java)
        wallpaper.startActivityForResult(request, 2024)
        // A tag the activity does not map must show no snackbar, while "home" must show the
        // home-screen success text.
        shadowOf(wallpaper).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("tag", "other"))
        idle(1000)
        assertNull(wallpaper.snackbarText())
        shadowOf(wallpaper).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("tag", "home"))
        idle(1000)
        assertEquals(wallpaper.getString(R.string.set_success_home_screen), wallpaper.snackbarText())
    }
}
