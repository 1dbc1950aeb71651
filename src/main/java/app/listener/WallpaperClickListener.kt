/*
 * Callback that receives a tapped grid item's position together with its Wallpaper.
 */
package app.listener

import app.wallpaper.grid.Wallpaper

interface WallpaperClickListener {
    fun openFullScreen(position: Int, wallpaper: Wallpaper)
}
