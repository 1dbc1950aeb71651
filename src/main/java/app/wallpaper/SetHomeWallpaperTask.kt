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
 * Sets the wallpaper on the home screen only and reports the outcome in a snackbar on the
 * coordinator view. It runs as a plain () -> Unit.
 */
class SetHomeWallpaperTask(val wallpaper: NokiaFullScreenWallpaper) : () -> Unit {

    override fun invoke() {
        // The flag is set before any attempt, so it stays true even when setting fails or the
        // release is below N.
        wallpaper.wallpaperSet = true
        val manager = WallpaperManager.getInstance(wallpaper)
        try {
            // The setBitmap overload that takes a screen flag exists only from API 24 (N). A null
            // crop hint uses the whole bitmap, and true allows backup. Older releases get an error
            // message instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Flag 1 is WallpaperManager.FLAG_SYSTEM (home screen)
                manager.setBitmap(wallpaper.loadWallpaperBitmap(manager), null, true, 1)
                // Success uses the green background and check icon. Duration -1 is LENGTH_SHORT,
                // text colour -1 is white, gravity 17 is Gravity.CENTER, and animation mode 0 is
                // ANIMATION_MODE_SLIDE.
                val snackBar: Snackbar = Snackbar.make(wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, wallpaper.getString(R.string.set_success_home_screen), -1)
                val snackView: View = snackBar.getView()
                snackView.setBackgroundColor(Color.parseColor("#035106"))
                val textView: TextView = snackView.findViewById<View>(R.id.snackbar_text) as TextView
                textView.setTextColor(-1)
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0)
                textView.setCompoundDrawablePadding(15)
                textView.setGravity(17)
                snackBar.setAnimationMode(0)
                snackBar.show()
            } else {
                val snackBar2: Snackbar = Snackbar.make(wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, "Sorry your device does not allow Home screen wallpaper setting", -1);
                val snackView2: View = snackBar2.getView()
                snackView2.setBackgroundColor(Color.parseColor("#5C0202"))
                val textView2: TextView = snackView2.findViewById<View>(R.id.snackbar_text) as TextView
                textView2.setTextColor(-1)
                textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                textView2.setCompoundDrawablePadding(15)
                textView2.setGravity(17)
                snackBar2.setAnimationMode(0)
                snackBar2.show()
            }
        } catch (e: NullPointerException) {
            // Shows the exception's own message rather than a fixed string.
            val snackBar3: Snackbar = SnackbarFactory.create(e.message, wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, "view", "massage", wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, -1);
            val snackView3: View = snackBar3.getView()
            snackView3.setBackgroundColor(Color.parseColor("#5C0202"))
            val textView3: TextView = snackView3.findViewById<View>(R.id.snackbar_text) as TextView
            textView3.setTextColor(-1)
            textView3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
            textView3.setCompoundDrawablePadding(15)
            textView3.setGravity(17)
            snackBar3.setAnimationMode(0)
            snackBar3.show()
        } catch (e2: FileNotFoundException) {
            // This clause sits before IOException, its superclass. Moved after it, this clause
            // would never run.
            val snackBar4: Snackbar = SnackbarFactory.create(e2.message, wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, "view", "massage", wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, -1);
            val snackView4: View = snackBar4.getView()
            snackView4.setBackgroundColor(Color.parseColor("#5C0202"))
            val textView4: TextView = snackView4.findViewById<View>(R.id.snackbar_text) as TextView
            textView4.setTextColor(-1)
            textView4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
            textView4.setCompoundDrawablePadding(15)
            textView4.setGravity(17)
            snackBar4.setAnimationMode(0)
            snackBar4.show()
        } catch (e3: IOException) {
            // Any other I/O failure from loading or setting falls back to the fixed home-screen
            // failure string.
            val snackBar5: Snackbar = Snackbar.make(wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, wallpaper.getString(R.string.set_failed__home_screen), -1)
            val snackView5: View = snackBar5.getView()
            snackView5.setBackgroundColor(Color.parseColor("#5C0202"))
            val textView5: TextView = snackView5.findViewById<View>(R.id.snackbar_text) as TextView
            textView5.setTextColor(-1)
            textView5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
            textView5.setCompoundDrawablePadding(15)
            textView5.setGravity(17)
            snackBar5.setAnimationMode(0)
            snackBar5.show()
        }

    }

}
