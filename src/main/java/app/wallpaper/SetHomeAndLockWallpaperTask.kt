/*
 * Sets the screen's current image as both the lock-screen and the home-screen wallpaper when
 * invoked, then reports the outcome in a styled Snackbar. The class is a no-argument function
 * object, so it can be passed anywhere a () -> Unit is expected, and it runs on whichever thread
 * calls it. Its only state is the screen it wraps. invoke raises that screen's wallpaperSet flag,
 * asks it for a bitmap, hands the bitmap to WallpaperManager and attaches feedback to the screen's
 * coordinator view. Three failure types each get their own error Snackbar, all styled the same
 * way.
 */
package app.wallpaper

import android.app.WallpaperManager
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.nokia.stock.wallpapers.R
import com.nokia.stock.wallpapers.wallpaperfullscreen.NokiaFullScreenWallpaper
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Holds the screen that serves as the Context for WallpaperManager and also supplies the bitmap,
 * the strings and the coordinator view.
 */
class SetHomeAndLockWallpaperTask(val wallpaper: NokiaFullScreenWallpaper) : () -> Unit {

    override fun invoke() {
        // The flag is raised before any work, so it stays true even when a catch branch below
        // runs.
        wallpaper.wallpaperSet = true
        val manager = WallpaperManager.getInstance(wallpaper)
        try {
            // setBitmap with a crop hint and a target flag exists only from API 24 (N).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Lock is written first, so if this call throws, the home screen is left
                // untouched. The null crop hint uses the whole bitmap, and true allows it to be
                // backed up. Each target gets its own loadWallpaperBitmap call.
                manager.setBitmap(wallpaper.loadWallpaperBitmap(manager), null, true, WallpaperManager.FLAG_LOCK)
                manager.setBitmap(wallpaper.loadWallpaperBitmap(manager), null, true, WallpaperManager.FLAG_SYSTEM)
                // A single success message is shown only after both calls return.
                val snackBar: Snackbar = Snackbar.make(wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, wallpaper.getString(R.string.set_success_home_and_lock_screen), Snackbar.LENGTH_SHORT)
                val snackView: View = snackBar.getView()
                // A coloured background, white text and a check icon mark success. The error
                // branches reuse this styling with an error colour and icon.
                snackView.setBackgroundColor(Color.parseColor("#035106"))
                val textView: TextView = snackView.findViewById(R.id.snackbar_text)
                textView.setTextColor(Color.WHITE)
                // Only the left drawable is set, and the zeros mean none for the other sides. The
                // 15 is the pixel gap between icon and text.
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0)
                textView.setCompoundDrawablePadding(15)
                textView.setGravity(Gravity.CENTER)
                snackBar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                snackBar.show()
            }
        } catch (e: NullPointerException) {
            // Throwable.message is nullable, so SnackbarFactory.create may receive null here. This
            // branch and the FileNotFoundException branch show the exception's own text rather
            // than a string resource.
            val snackBar2: Snackbar = SnackbarFactory.create(e.message, wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, "view", "massage", wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, Snackbar.LENGTH_SHORT)
            val snackView2: View = snackBar2.getView()
            snackView2.setBackgroundColor(Color.parseColor("#5C0202"))
            val textView2: TextView = snackView2.findViewById(R.id.snackbar_text)
            textView2.setTextColor(Color.WHITE)
            textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
            textView2.setCompoundDrawablePadding(15)
            textView2.setGravity(Gravity.CENTER)
            snackBar2.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
            snackBar2.show()
        } catch (e2: FileNotFoundException) {
            // FileNotFoundException is a subclass of IOException, so this catch must stay above
            // the IOException one or it would never be reached.
            val snackBar3: Snackbar = SnackbarFactory.create(e2.message, wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, "view", "massage", wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, Snackbar.LENGTH_SHORT)
            val snackView3: View = snackBar3.getView()
            snackView3.setBackgroundColor(Color.parseColor("#5C0202"))
            val textView3: TextView = snackView3.findViewById(R.id.snackbar_text)
            textView3.setTextColor(Color.WHITE)
            textView3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
            textView3.setCompoundDrawablePadding(15)
            textView3.setGravity(Gravity.CENTER)
            snackBar3.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
            snackBar3.show()
        } catch (e3: IOException) {
            // Any other IOException from loading or setting the bitmap shows the fixed failure
            // string instead of the exception text.
            val snackBar4: Snackbar = Snackbar.make(wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, wallpaper.getString(R.string.set_failed_home_and_lock_screen), Snackbar.LENGTH_SHORT)
            val snackView4: View = snackBar4.getView()
            snackView4.setBackgroundColor(Color.parseColor("#5C0202"))
            val textView4: TextView = snackView4.findViewById(R.id.snackbar_text)
            textView4.setTextColor(Color.WHITE)
            textView4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
            textView4.setCompoundDrawablePadding(15)
            textView4.setGravity(Gravity.CENTER)
            snackBar4.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
            snackBar4.show()
        }

    }

}
