/*
 * Handles a tap on one of the full-screen wallpaper's action buttons, choosing the action from the
 * option number fixed at construction. Option 0 hands the download to the screen. Option 1 checks
 * free external storage before running a download task that is given a share action. Any other
 * value starts the set-wallpaper flow, which picks a path by API level. Below 23 it saves with the
 * legacy callback. From 23 on it first requires wallpaper support, then saves with
 * SetWallpaperCallback below 24 or, from 24, opens a bottom sheet of set options if setting is
 * allowed, and shows an error Snackbar otherwise.
 */
package app.wallpaper

import android.app.WallpaperManager
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.system.SetBySystemClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.nokia.stock.wallpapers.R
import com.nokia.stock.wallpapers.wallpaperfullscreen.NokiaFullScreenWallpaper

/**
 * option is fixed per instance, so each button needs its own listener. Any value other than 0 or
 * 1, negative ones included, falls to the set-wallpaper flow.
 */
class WallpaperOptionClickListener(
    val wallpaper: NokiaFullScreenWallpaper,
    val option: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (option) {
            0 -> wallpaper.checkStorageAndDownload()
            1 -> {
                // freeSpace is in bytes and is read again for the check below, so the logged and
                // the tested values can differ slightly.
                Log.i("Space", "Space : " + Environment.getExternalStorageDirectory().freeSpace)
                // Roughly 25 MB of free storage is required
                if (Environment.getExternalStorageDirectory().freeSpace < 25000000) {
                    wallpaper.novaNoteAlert.showAlert(wallpaper.getString(R.string.not_enough_title), "Download Wallpaper " + wallpaper.getString(R.string.not_enough_msg))
                } else {
                    // DownloadWallpaperTask is called on the screen instance, so it is an inner
                    // class of the screen. It receives the progress text and the share action.
                    wallpaper.DownloadWallpaperTask("Please Wait...", ShareWallpaperAction(wallpaper)).execute()
                }
            }
            else -> {
                val manager = WallpaperManager.getInstance(wallpaper)
                // isWallpaperSupported needs API 23 (M), so older releases skip every check and
                // take the legacy save path in the outer else.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (manager.isWallpaperSupported) {
                        // From API 23 up to 24 the save task runs with SetWallpaperCallback. The
                        // return keeps the API 24 call below from running on these releases.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            wallpaper.SaveWallpaperTask(wallpaper, "Wallpaper Setting...", SetWallpaperCallback(wallpaper)).execute()
                            return
                        }
                        // isSetWallpaperAllowed needs API 24 and reports whether this app may
                        // change the wallpaper.
                        if (manager.isSetWallpaperAllowed) {
                            val bottomSheetDialog: BottomSheetDialog = BottomSheetDialog(wallpaper, R.style.BottomSheetDialogTheme)
                            val inflate = LayoutInflater.from(wallpaper.applicationContext).inflate(R.layout.set_wallpaper_bottom_sheet_nokia, wallpaper.findViewById<ViewGroup>(R.id.bottom_container_sheet))
                            // Every listener is given the dialog. set_home and rate_us share
                            // SheetActionClickListener and are told apart by 0 and 1.
                            inflate.findViewById<View>(R.id.set_home).setOnClickListener(SheetActionClickListener(wallpaper, bottomSheetDialog, 0))
                            inflate.findViewById<View>(R.id.set_lock).setOnClickListener(SetLockClickListener(wallpaper, bottomSheetDialog))
                            inflate.findViewById<View>(R.id.set_home_and_lock).setOnClickListener(SetHomeAndLockClickListener(wallpaper, bottomSheetDialog))
                            inflate.findViewById<View>(R.id.set_by_system).setOnClickListener(SetBySystemClickListener(wallpaper, bottomSheetDialog))
                            inflate.findViewById<View>(R.id.crop_and_set).setOnClickListener(CropAndSetClickListener(wallpaper, bottomSheetDialog))
                            inflate.findViewById<View>(R.id.rate_us).setOnClickListener(SheetActionClickListener(wallpaper, bottomSheetDialog, 1))
                            // The content is attached before show, so the sheet opens with all six
                            // options already wired.
                            bottomSheetDialog.setContentView(inflate)
                            bottomSheetDialog.show()
                            return
                        }
                        // Reached when the device supports wallpapers but does not allow the app
                        // to set them. Padding 15 is in pixels.
                        val snackBar: Snackbar = Snackbar.make(wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, "Sorry Your Device Set Wallpaper not Allowed !", Snackbar.LENGTH_SHORT)
                        val snackView: View = snackBar.getView()
                        snackView.setBackgroundColor(Color.parseColor("#5C0202"))
                        val textView: TextView = snackView.findViewById(R.id.snackbar_text)
                        textView.setTextColor(Color.WHITE)
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                        textView.setCompoundDrawablePadding(15)
                        textView.setGravity(Gravity.CENTER)
                        snackBar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                        snackBar.show()
                        return
                    } else {
                        // This is reached on API 23 and later when the platform reports no
                        // wallpaper support. The message is a literal, not a string resource.
                        val snackBar2: Snackbar = Snackbar.make(wallpaper.findCachedView(R.id.coordinator) as CoordinatorLayout, "Sorry Your Device Set Wallpaper not Supported !", Snackbar.LENGTH_SHORT)
                        val snackView2: View = snackBar2.getView()
                        snackView2.setBackgroundColor(Color.parseColor("#5C0202"))
                        val textView2: TextView = snackView2.findViewById(R.id.snackbar_text)
                        textView2.setTextColor(Color.WHITE)
                        textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                        textView2.setCompoundDrawablePadding(15)
                        textView2.setGravity(Gravity.CENTER)
                        snackBar2.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                        snackBar2.show()
                        return
                    }
                } else {
                    // Below API 23 no support or permission check is made before saving with
                    // LegacySetWallpaperCallback.
                    wallpaper.SaveWallpaperTask(wallpaper, "Wallpaper Setting...", LegacySetWallpaperCallback(wallpaper)).execute()
                }
            }
        }
    }
}
