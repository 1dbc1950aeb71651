/*
 * Holds twelve wallpaper drawable ids in page order. load wraps each id in a Wallpaper for the
 * grid and pager adapters, and resolve maps a page index back to its id, so index 0 gives
 * wallpaper_01 and index 11 gives wallpaper_12.
 */
package app.common

import android.content.Context
import app.wallpaper.grid.Wallpaper
import com.nokia.stock.wallpapers.R

/**
 * The wallpapers that the grid and the full-screen pager show, in page order.
 */
object WallpaperResolver {
    private val drawables = intArrayOf(
        R.drawable.wallpaper_01, R.drawable.wallpaper_02, R.drawable.wallpaper_03,
        R.drawable.wallpaper_04, R.drawable.wallpaper_05, R.drawable.wallpaper_06,
        R.drawable.wallpaper_07, R.drawable.wallpaper_08, R.drawable.wallpaper_09,
        R.drawable.wallpaper_10, R.drawable.wallpaper_11, R.drawable.wallpaper_12
    )

    fun load(context: Context): List<Wallpaper> = drawables.map { Wallpaper(it) }

    // The drawable id of page index, or null outside the list
    fun resolve(context: Context, index: Int): Int? = drawables.getOrNull(index)
}
