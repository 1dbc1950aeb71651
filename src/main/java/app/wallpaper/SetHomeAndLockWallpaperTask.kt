package app.wallpaper

import android.app.WallpaperManager
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.nokia.stock.wallpapers.R
import com.nokia.stock.wallpapers.wallpaperfullscreen.NokiaFullScreenWallpaper
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Sets the same wallpaper on both screens, lock first and then home, and reports the result in one
 * snackbar.
 */
class SetHomeAndLockWallpaperTask(val wallpaper: NokiaFullScreenWallpaper) : () -> Unit {

    override fun invoke() {
        // Set before trying, so it stays true after a failure or on releases below N.
        wallpaper.wallpaperSet = true
        val manager = WallpaperManager.getInstance(wallpaper)
        try {
            // There is no else branch. Below API 24 (N) nothing is set and no message is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Flag 2 is FLAG_LOCK (lock screen), flag 1 is FLAG_SYSTEM (home screen)
                manager.setBitmap(wallpaper.loadWallpaperBitmap(manager), null, true, 2)
                // The bitmap is loaded again for the home call. If this call throws, the lock
                // screen has already changed and home keeps its old wallpaper. A failure in the
                // lock call leaves both unchanged.
                manager.setBitmap(wallpaper.loadWallpaperBitmap(manager), null, true, 1)
                // A single success message is shown only after both calls return. Duration -1 is
                // LENGTH_SHORT, gravity 17 is Gravity.CENTER, and animation mode 0 is
                // ANIMATION_MODE_SLIDE.
                val snackBar:Snackbar = Snackbar.make(wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, wallpaper.getString(R.string.set_success_home_and_lock_screen), -1);
                val snackView: View = snackBar.getView()
                snackView.setBackgroundColor(Color.parseColor("#035106"))
                val textView: TextView = snackView.findViewById<View>(R.id.snackbar_text) as TextView
                textView.setTextColor(-1)
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0)
                textView.setCompoundDrawablePadding(15)
                textView.setGravity(17)
                snackBar.setAnimationMode(0)
                snackBar.show()
            }
        } catch (e: NullPointerException) {
            val snackBar2: Snackbar = SnackbarFactory.create(e.message, wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, "view", "massage", wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, -1);
            val snackView2: View = snackBar2.getView()
            snackView2.setBackgroundColor(Color.parseColor("#5C0202"))
            val textView2: TextView = snackView2.findViewById<View>(R.id.snackbar_text) as TextView
            textView2.setTextColor(-1)
            textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
            textView2.setCompoundDrawablePadding(15)
            textView2.setGravity(17)
            snackBar2.setAnimationMode(0)
            snackBar2.show()
        } catch (e2: FileNotFoundException) {
            // Kept before the IOException clause, because FileNotFoundException is its subclass.
            val snackBar3: Snackbar = SnackbarFactory.create(e2.message, wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, "view", "massage", wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, -1);
            val snackView3: View = snackBar3.getView()
            snackView3.setBackgroundColor(Color.parseColor("#5C0202"))
            val textView3: TextView = snackView3.findViewById<View>(R.id.snackbar_text) as TextView
            textView3.setTextColor(-1)
            textView3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
            textView3.setCompoundDrawablePadding(15)
            textView3.setGravity(17)
            snackBar3.setAnimationMode(0)
            snackBar3.show()
        } catch (e3: IOException) {
            // Other I/O failures from either call show the combined failure string.
            val snackBar4: Snackbar = Snackbar.make(wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, wallpaper.getString(R.string.set_failed_home_and_lock_screen), -1)
            val snackView4: View = snackBar4.getView()
            snackView4.setBackgroundColor(Color.parseColor("#5C0202"))
            val textView4: TextView = snackView4.findViewById<View>(R.id.snackbar_text) as TextView
            textView4.setTextColor(-1)
            textView4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
            textView4.setCompoundDrawablePadding(15)
            textView4.setGravity(17)
            snackBar4.setAnimationMode(0)
            snackBar4.show()
        }

    }

}
