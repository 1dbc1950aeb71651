/*
 * Shows the wallpapers as a grid of images and forwards each tap to WallpaperClickListener with
 * the item's position and its Wallpaper, so the listener can open it full screen.
 */
package app.wallpaper.grid

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.listener.WallpaperClickListener
import com.nokia.stock.wallpapers.R

class WallpaperAdapter(
    private val context: Context,
    private val wallpapers: List<Wallpaper>,
    private val listener: WallpaperClickListener
) : RecyclerView.Adapter<WallpaperAdapter.Holder>() {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    /**
     * The item layout's root must itself be an ImageView for this cast to hold.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.wallpaper_item_nokia, parent, false) as ImageView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.image.setImageResource(wallpapers[position].image)
        holder.image.setOnClickListener {
            // Position is read at tap time rather than captured at bind time, so a moved item
            // reports its current place.
            listener.openFullScreen(holder.bindingAdapterPosition, wallpapers[holder.bindingAdapterPosition])
        }
    }

    override fun getItemCount() = wallpapers.size
}
