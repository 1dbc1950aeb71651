/*
 * Turns the activity's static applyWallpaper into a () -> Unit value; LegacySetWallpaperCallback
 * is just another name for this same type.
 */
package app.wallpaper

import com.nokia.stock.wallpapers.wallpaperfullscreen.NokiaFullScreenWallpaper

// Sets the current page as wallpaper where the screen flags are not available (API 23 and below)
class SetWallpaperCallback(val wallpaper: NokiaFullScreenWallpaper) : () -> Unit {
    override fun invoke() = NokiaFullScreenWallpaper.applyWallpaper(wallpaper)
}

typealias LegacySetWallpaperCallback = SetWallpaperCallback
