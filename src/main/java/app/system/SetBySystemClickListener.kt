/*
 * Sheet card with which fixed at 5, which reaches SheetActionClickListener's else branch and so
 * hands the page to the system setter.
 */
package app.system

import app.wallpaper.SheetActionClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.nokia.stock.wallpapers.wallpaperfullscreen.NokiaFullScreenWallpaper

class SetBySystemClickListener(wallpaper: NokiaFullScreenWallpaper, dialog: BottomSheetDialog) : SheetActionClickListener(wallpaper, dialog, 5)
