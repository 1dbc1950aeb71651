/*
 * A grid or pager entry, holding only the wallpaper's drawable resource id.
 */
package app.wallpaper.grid

data class Wallpaper(val image: Int)
