/*
 * Sets the screen's current image as the home-screen wallpaper only, leaving the lock screen as it
 * is, then reports the outcome in a styled Snackbar. The class is a no-argument function object,
 * so it can be handed to anything that accepts a () -> Unit. invoke raises the wrapped screen's
 * wallpaperSet flag, obtains WallpaperManager with the screen as Context, asks the screen for a
 * bitmap and targets it with FLAG_SYSTEM. Unlike the combined home-and-lock task, releases before
 * API 24 get an explicit error message.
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
 * The wrapped screen supplies the Context, the bitmap, the string resources and the coordinator
 * view used for feedback.
 */
class SetHomeWallpaperTask(val wallpaper: NokiaFullScreenWallpaper) : () -> Unit {

    override fun invoke() {
        // The flag is raised before the try, so it is true after every outcome, including the
        // error branches.
        wallpaper.wallpaperSet = true
        val manager = WallpaperManager.getInstance(wallpaper)
        try {
            // The four-argument setBitmap that picks a single target exists only from API 24 (N).
            // That is why the else branch reports that the device cannot do this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // A null crop hint means the whole bitmap is used, and true lets the system
                // include it in backups. If loading or setting throws, the success Snackbar below
                // is skipped and a catch branch runs instead.
                manager.setBitmap(wallpaper.loadWallpaperBitmap(manager), null, true, WallpaperManager.FLAG_SYSTEM)
                // Success uses the green background and check icon.
                val snackBar: Snackbar = Snackbar.make(wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, wallpaper.getString(R.string.set_success_home_screen), Snackbar.LENGTH_SHORT)
                val snackView: View = snackBar.getView()
                snackView.setBackgroundColor(Color.parseColor("#035106"))
                // snackbar_text is the Material Snackbar's message TextView, found inside the view
                // that getView returns.
                val textView: TextView = snackView.findViewById(R.id.snackbar_text)
                textView.setTextColor(Color.WHITE)
                // The icon goes on the left side only, and the zeros leave the top, right and
                // bottom slots empty. 15 pixels separate the icon from the text.
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0)
                textView.setCompoundDrawablePadding(15)
                textView.setGravity(Gravity.CENTER)
                snackBar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                snackBar.show()
            } else {
                // The message is a literal rather than a string resource, so it is not translated
                // with the other texts.
                val snackBar2: Snackbar = Snackbar.make(wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, "Sorry your device does not allow Home screen wallpaper setting", Snackbar.LENGTH_SHORT)
                val snackView2: View = snackBar2.getView()
                snackView2.setBackgroundColor(Color.parseColor("#5C0202"))
                val textView2: TextView = snackView2.findViewById(R.id.snackbar_text)
                textView2.setTextColor(Color.WHITE)
                textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                textView2.setCompoundDrawablePadding(15)
                textView2.setGravity(Gravity.CENTER)
                snackBar2.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                snackBar2.show()
            }
        } catch (e: NullPointerException) {
            // The exception's message is passed through as it is and may be null, since
            // Throwable.message is nullable.
            val snackBar3: Snackbar = SnackbarFactory.create(e.message, wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, "view", "massage", wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, Snackbar.LENGTH_SHORT)
            val snackView3: View = snackBar3.getView()
            snackView3.setBackgroundColor(Color.parseColor("#5C0202"))
            val textView3: TextView = snackView3.findViewById(R.id.snackbar_text)
            textView3.setTextColor(Color.WHITE)
            textView3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
            textView3.setCompoundDrawablePadding(15)
            textView3.setGravity(Gravity.CENTER)
            snackBar3.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
            snackBar3.show()
        } catch (e2: FileNotFoundException) {
            // This catch must stay ahead of the IOException catch, because FileNotFoundException
            // extends IOException and the first matching catch wins.
            val snackBar4: Snackbar = SnackbarFactory.create(e2.message, wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, "view", "massage", wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, Snackbar.LENGTH_SHORT)
            val snackView4: View = snackBar4.getView()
            snackView4.setBackgroundColor(Color.parseColor("#5C0202"))
            val textView4: TextView = snackView4.findViewById(R.id.snackbar_text)
            textView4.setTextColor(Color.WHITE)
            textView4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
            textView4.setCompoundDrawablePadding(15)
            textView4.setGravity(Gravity.CENTER)
            snackBar4.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
            snackBar4.show()
        } catch (e3: IOException) {
            // All other I/O failures get the fixed resource string set_failed__home_screen rather
            // than the exception text.
            val snackBar5: Snackbar = Snackbar.make(wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, wallpaper.getString(R.string.set_failed__home_screen), Snackbar.LENGTH_SHORT)
            val snackView5: View = snackBar5.getView()
            snackView5.setBackgroundColor(Color.parseColor("#5C0202"))
            val textView5: TextView = snackView5.findViewById(R.id.snackbar_text)
            textView5.setTextColor(Color.WHITE)
            textView5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
            textView5.setCompoundDrawablePadding(15)
            textView5.setGravity(Gravity.CENTER)
            snackBar5.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
            snackBar5.show()
        }

    }

}
