/*
 * Handles every card of the set-wallpaper sheet with one class that closes the sheet and then
 * picks its action by which. Home, lock and both become tasks that run inside the activity's
 * SaveWallpaperTask under a progress message, while rating, cropping and the system setter are
 * called directly. The subclasses below only fix which.
 */
package app.wallpaper

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.nokia.stock.wallpapers.wallpaperfullscreen.NokiaFullScreenWallpaper

/**
 * A card of the set-wallpaper sheet, picked by which: 0 sets home, 1 rates us, 2 sets lock,
 * 3 sets both, 4 crops and sets, 5 sets by system. Each closes the sheet before its action.
 */
open class SheetActionClickListener(
    val wallpaper: NokiaFullScreenWallpaper,
    val dialog: BottomSheetDialog,
    val which: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        // Any which outside 0 to 4, not only 5, falls to the else branch and the system setter.
        when (which) {
            0 -> setWith(SetHomeWallpaperTask(wallpaper))
            1 -> wallpaper.permissionHelper.openPlayStore()
            2 -> setWith(SetLockWallpaperTask(wallpaper))
            3 -> setWith(SetHomeAndLockWallpaperTask(wallpaper))
            4 -> CropWallpaperAction(wallpaper).cropWallpaper()
            else -> SetWallpaperAction(wallpaper).setAsWallpaper()
        }
    }

    private fun setWith(task: () -> Unit) {
        wallpaper.SaveWallpaperTask(wallpaper, "Wallpaper Setting...", task).execute()
    }
}

class SetLockClickListener(wallpaper: NokiaFullScreenWallpaper, dialog: BottomSheetDialog) : SheetActionClickListener(wallpaper, dialog, 2)

class SetHomeAndLockClickListener(wallpaper: NokiaFullScreenWallpaper, dialog: BottomSheetDialog) : SheetActionClickListener(wallpaper, dialog, 3)

class CropAndSetClickListener(wallpaper: NokiaFullScreenWallpaper, dialog: BottomSheetDialog) : SheetActionClickListener(wallpaper, dialog, 4)
