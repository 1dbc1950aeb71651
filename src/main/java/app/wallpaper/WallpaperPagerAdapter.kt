/*
 * Supplies one full-size page per wallpaper to the pager: each page is an ImageView rebound to the
 * drawable at its position, so the list order decides which wallpaper a pager index shows.
 */
package app.wallpaper

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.wallpaper.grid.Wallpaper
import com.nokia.stock.wallpapers.R

// One full-size page per wallpaper
class WallpaperPagerAdapter(
    private val activity: Activity,
    private val wallpapers: List<Wallpaper>
) : RecyclerView.Adapter<WallpaperPagerAdapter.Page>() {

    class Page(val image: ImageView) : RecyclerView.ViewHolder(image)

    /**
     * The page layout's root must be an ImageView, or this cast throws when the first page is
     * created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Page(activity.layoutInflater.inflate(R.layout.wallpaper_page_nokia, parent, false) as ImageView)

    override fun onBindViewHolder(page: Page, position: Int) = page.image.setImageResource(wallpapers[position].image)

    override fun getItemCount() = wallpapers.size
}
