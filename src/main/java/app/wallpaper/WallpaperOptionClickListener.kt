package app.wallpaper

import android.app.WallpaperManager
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.system.SetBySystemClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.nokia.stock.wallpapers.R
import com.nokia.stock.wallpapers.wallpaperfullscreen.NokiaFullScreenWallpaper

/**
 * Click handler for one wallpaper action, picked by option: 0 downloads, 1 shares after a
 * free-space check, and any other value sets the wallpaper.
 */
class WallpaperOptionClickListener(
    val wallpaper: NokiaFullScreenWallpaper,
    val option: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (option) {
            0 -> wallpaper.checkStorageAndDownload()
            1 -> {
                val sb: StringBuilder = StringBuilder()
                sb.append("Space : ")
                sb.append(Environment.getExternalStorageDirectory().getFreeSpace())
                Log.i("Space", sb.toString())
                // Roughly 25 MB of free storage is required
                if (Environment.getExternalStorageDirectory().getFreeSpace() < 25000000) {
                    // Below the limit the share is refused. 25000000 bytes is about 23.8 MiB.
                    wallpaper.novaNoteAlert.showAlert(wallpaper.getString(R.string.not_enough_title), "Download Wallpaper " + wallpaper.getString(R.string.not_enough_msg))
                } else {
                    // With enough space, ShareWallpaperAction is passed to the download task
                    // instead of being run here.
                    wallpaper.DownloadWallpaperTask("Please Wait...", ShareWallpaperAction(wallpaper)).execute()
                }
            }
            else -> {
                val manager = WallpaperManager.getInstance(wallpaper);
                // isWallpaperSupported needs API 23 (M). Releases below M skip every check and go
                // to the legacy path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (manager.isWallpaperSupported) {
                        // isSetWallpaperAllowed and the screen-specific setBitmap overload need
                        // API 24 (N). On API 23 the task runs with SetWallpaperCallback and
                        // returns before either call.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            wallpaper.SaveWallpaperTask(wallpaper, "Wallpaper Setting...", SetWallpaperCallback(wallpaper)).execute()
                            return
                        }
                        if (manager.isSetWallpaperAllowed) {
                            // Every card listener gets this same dialog instance. Home and rate-us
                            // share one listener class, told apart by 0 and 1.
                            val bottomSheetDialog: BottomSheetDialog = BottomSheetDialog(wallpaper, R.style.BottomSheetDialogTheme)
                            val inflate = LayoutInflater.from(wallpaper.getApplicationContext()).inflate(R.layout.set_wallpaper_bottom_sheet_nokia, wallpaper.findViewById<ViewGroup>(R.id.bottom_container_sheet))
                            (inflate.findViewById<View>(R.id.set_home) as CardView).setOnClickListener(SheetActionClickListener(wallpaper, bottomSheetDialog, 0))
                            (inflate.findViewById<View>(R.id.set_lock) as CardView).setOnClickListener(SetLockClickListener(wallpaper, bottomSheetDialog))
                            (inflate.findViewById<View>(R.id.set_home_and_lock) as CardView).setOnClickListener(SetHomeAndLockClickListener(wallpaper, bottomSheetDialog))
                            (inflate.findViewById<View>(R.id.set_by_system) as CardView).setOnClickListener(SetBySystemClickListener(wallpaper, bottomSheetDialog))
                            (inflate.findViewById<View>(R.id.crop_and_set) as CardView).setOnClickListener(CropAndSetClickListener(wallpaper, bottomSheetDialog))
                            (inflate.findViewById<View>(R.id.rate_us) as CardView).setOnClickListener(SheetActionClickListener(wallpaper, bottomSheetDialog, 1))
                            bottomSheetDialog.setContentView(inflate)
                            bottomSheetDialog.show()
                            return
                        }
                        // Reached when the device supports wallpapers but does not allow the app
                        // to set them. Duration -1 is LENGTH_SHORT, text colour -1 is white,
                        // gravity 17 is Gravity.CENTER, animation mode 0 is ANIMATION_MODE_SLIDE,
                        // and padding 15 is in pixels.
                        val snackBar: Snackbar = Snackbar.make(wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, "Sorry Your Device Set Wallpaper not Allowed !", -1)
                        val snackView: View = snackBar.getView()
                        snackView.setBackgroundColor(Color.parseColor("#5C0202"))
                        val textView: TextView = snackView.findViewById<View>(R.id.snackbar_text) as TextView
                        textView.setTextColor(-1)
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                        textView.setCompoundDrawablePadding(15)
                        textView.setGravity(17)
                        snackBar.setAnimationMode(0)
                        snackBar.show()
                        return
                    } else {
                        // Reached when the device reports no wallpaper support. It uses the same
                        // error styling as the not-allowed message.
                        val snackBar2: Snackbar = Snackbar.make(wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, "Sorry Your Device Set Wallpaper not Supported !", -1)
                        val snackView2: View = snackBar2.getView()
                        snackView2.setBackgroundColor(Color.parseColor("#5C0202"))
                        val textView2: TextView = snackView2.findViewById<View>(R.id.snackbar_text) as TextView
                        textView2.setTextColor(-1)
                        textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0);
                        textView2.setCompoundDrawablePadding(15)
                        textView2.setGravity(17)
                        snackBar2.setAnimationMode(0)
                        snackBar2.show()
                        return;
                    }
                } else {
                    // Below API 23 the wallpaper is set through LegacySetWallpaperCallback without
                    // the support or permission checks.
                    wallpaper.SaveWallpaperTask(wallpaper, "Wallpaper Setting...", LegacySetWallpaperCallback(wallpaper)).execute()
                }
            }
        }
    }
}
