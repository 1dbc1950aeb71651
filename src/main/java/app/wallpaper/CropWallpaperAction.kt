/*
 * Copies the wallpaper on the current pager page into a PNG file in app storage and opens a crop
 * screen on it through a content Uri, not a raw file path. cropWallpaper maps the page index to an
 * image resource and decodes it. It then rewrites wallpaper.png, wraps the file with FileProvider
 * and starts the crop activity for a result. Any exception in the file and intent steps becomes a
 * message in showErrorSnackbar.
 */
package app.wallpaper

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.FileProvider
import androidx.viewpager2.widget.ViewPager2
import app.common.WallpaperResolver
import com.google.android.material.snackbar.Snackbar
import com.nokia.stock.wallpapers.R
import com.nokia.stock.wallpapers.cropActivity.NokiaCropActivity
import com.nokia.stock.wallpapers.wallpaperfullscreen.NokiaFullScreenWallpaper
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class CropWallpaperAction(private val wallpaper:NokiaFullScreenWallpaper) {
    // Function to start the Crop Activity
    fun cropWallpaper() {
        // currentItem is the index of the page on screen; the resolver turns it into a nullable
        // drawable resource id.
        val image = WallpaperResolver.resolve(
            wallpaper, wallpaper.findViewById<ViewPager2>(R.id.viewpager2).currentItem
        )
        var imageBitmap: Bitmap? = null
        if (image != null) {
            imageBitmap = BitmapFactory.decodeResource(wallpaper.resources, image)
        }
        // Here we are creating a temporary file
        val file = wallpaper.getWallpaperFile(
            wallpaper.getString(R.string.app_name) + File.separator + "Wallpaper"
        )
        file.mkdirs()
        //make directory of wallpaper
        val file1 = File(file, "wallpaper.png")
        // An earlier copy is removed so the file created below holds only the image of this call.
        if (file1.exists()) {
            file1.delete()
        }
        try {
            file1.createNewFile()
            val fileOutputStream =
                FileOutputStream(file1)
            // When no resource id or bitmap was found, the safe call skips compression and the
            // crop screen is still started with an empty file; for PNG the quality 100 has no
            // effect because the format is lossless.
            imageBitmap?.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)

            fileOutputStream.flush()
            fileOutputStream.close()
            //Get a content Uri instead of the file path
            val contentUri: Uri = FileProvider.getUriForFile(
                wallpaper,
                wallpaper.applicationContext.packageName + ".provider", file1
            )

            // Calling the NokiaCropActivity to crop the image
            val intent = Intent(Intent.ACTION_VIEW)
                .apply {
                    setClass(wallpaper, NokiaCropActivity::class.java)
                    putExtra("KEY", contentUri.toString())
                }
            // The crop result comes back to wallpaper's onActivityResult under request code 2024.
            wallpaper.startActivityForResult(intent, 2024)
        } catch (exception: FileNotFoundException) {
            showErrorSnackbar(exception.message, wallpaper.findViewById(R.id.coordinator))
        } catch (exception: NullPointerException) {
            showErrorSnackbar(exception.message, wallpaper.findViewById(R.id.coordinator))
        } catch (exception: Exception) {
            // This branch also receives IllegalArgumentException from getUriForFile when the file
            // lies outside the provider's configured paths, and it logs the message before showing
            // it.
            Log.i("Jordan", exception.message.toString())
            showErrorSnackbar(exception.message, wallpaper.findViewById(R.id.coordinator))
        }
    }

    // Shows the error message in a dark red snackbar with an error icon
    private fun showErrorSnackbar(message: String?, layout: CoordinatorLayout) {
        // A null message becomes the text "null" through toString, so the snackbar is never empty.
        val snackBar = Snackbar.make(layout, message.toString(), Snackbar.LENGTH_SHORT)
        snackBar.view.setBackgroundColor(Color.parseColor("#5C0202"))
        val textView = snackBar.view.findViewById<View>(R.id.snackbar_text) as TextView
        textView.setTextColor(Color.WHITE)
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
        textView.compoundDrawablePadding = 15
        textView.gravity = Gravity.CENTER
        snackBar.animationMode = Snackbar.ANIMATION_MODE_SLIDE
        snackBar.show()
    }
}
