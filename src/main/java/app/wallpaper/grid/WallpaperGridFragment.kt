/*
 * Shows the resolved wallpapers in a RecyclerView grid and opens a full-screen activity when one
 * is clicked. onCreateView inflates the layout, hands the activity, this fragment and the view to
 * a banner loader, then builds the adapter with this fragment as its click listener. The adapter's
 * clicks reach openFullScreen, which sends only the position. viewCache is emptied when the view
 * is destroyed.
 */
package app.wallpaper.grid

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.WallpaperResolver
import app.listener.WallpaperClickListener
import app.settings.AdBannerLoader
import v3.l_2
import com.nokia.stock.wallpapers.R
import com.nokia.stock.wallpapers.wallpaperfullscreen.NokiaFullScreenWallpaper

class WallpaperGridFragment : Fragment(), WallpaperClickListener {

    companion object {
        const val INITIAL_POSITION = 0
    }

    /** Cache views */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun openFullScreen(position: Int, wallpaper: Wallpaper) {
        // If no matching activity exists, the exception message is shown as a long toast. While
        // detached, context is null, so nothing starts and nothing shows.
        try {
            val intent =
                Intent(context, NokiaFullScreenWallpaper::class.java)
            intent.putExtra(
                "wallpaperPosition",
                position
            )
            context?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context?.let {
                Toast.makeText(
                    it,
                    e.message.toString(), Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater
            .inflate(
                R.layout.wallpaper_grid_fragment_nokia,
                container,
                false
            )

        // Both casts throw if the fragment is not attached.
        val context = this.context as Context
        val activity = this.activity as Activity
        l_2.a(
            activity,
            AdBannerLoader(activity, this, view)
        )
        val gridLayoutManager =
            GridLayoutManager(
                activity,
                resources.getInteger(R.integer.span_wallpaper)
            )
        val wallpaperAdapter = WallpaperAdapter(
            context, WallpaperResolver.load(context),
            this
        )

        // If the layout lacks this id, findViewById returns null and the assignment throws.
        view.findViewById<RecyclerView>(R.id.recyclerView_wallpaper).layoutManager = gridLayoutManager
        view.findViewById<RecyclerView>(R.id.recyclerView_wallpaper).adapter = wallpaperAdapter
        return view
    }
}
