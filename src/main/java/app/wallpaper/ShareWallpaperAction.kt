/*
 * Shares the wallpaper on the current pager page with another app. It decodes the resolved image,
 * writes it to a PNG in a separate share folder and exposes it as a content Uri. It then sends it
 * with ACTION_SEND through a chooser, along with an invitation text. Because the class is also a
 * no-argument function, callers can run the whole flow by invoking the object. Failures are
 * reported through the same kind of red error snackbar.
 */
package app.wallpaper

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.FileProvider
import androidx.viewpager2.widget.ViewPager2
import app.common.WallpaperResolver
import com.google.android.material.snackbar.Snackbar
import com.nokia.stock.wallpapers.R
import com.nokia.stock.wallpapers.wallpaperfullscreen.NokiaFullScreenWallpaper
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * Implementing () -> Unit lets an instance be passed wherever a no-argument function is expected;
 * calling it simply runs shareWallpaper.
 */
class ShareWallpaperAction (private val wallpaper:NokiaFullScreenWallpaper) : () -> Unit {
    override fun invoke() = shareWallpaper()

    // Function to share the wallpaper to anyWhere
    fun shareWallpaper() {
        val image = WallpaperResolver.resolve(
            wallpaper, wallpaper.findViewById<ViewPager2>(R.id.viewpager2).currentItem
        )
        var imageBitmap: Bitmap? = null
        if (image != null) {
            imageBitmap = BitmapFactory.decodeResource(wallpaper.resources, image)
        }
        // Shared files go to a Share subfolder, apart from the Wallpaper folder the set and crop
        // steps write to.
        val file = wallpaper.getWallpaperFile(
            wallpaper.getString(R.string.app_name) + File.separator + "Share"
        )
        file.mkdirs()

        // The same temporary.png is reused on every share, so each call replaces the previous
        // image.
        val file1 = File(file, "temporary.png")
        if (file1.exists()) {
            file1.delete()
        }
        try {
            file1.createNewFile()
            val fileOutputStream = FileOutputStream(file1)
            // If no bitmap was decoded, compression is skipped and an empty file is shared.
            imageBitmap?.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)

            fileOutputStream.flush()
            fileOutputStream.close()
            //Get a content Uri instead of the file path
            val contentUri: Uri = FileProvider.getUriForFile(
                wallpaper,
                wallpaper.applicationContext.packageName + ".provider", file1
            )

            val intent =
                Intent(Intent.ACTION_SEND).apply {
                    // The flags are combined with or because assignment replaces all earlier
                    // flags; NEW_TASK is included, and the receiver gets both read and write
                    // grants on the Uri.
                    flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    // The text extra combines the app name with a store page address built from
                    // wallpaper.packageName.
                    putExtra(
                        Intent.EXTRA_TEXT,
                        "Hey Please Check " + wallpaper.getString(R.string.app_name) +
                                " Application \n                                                                  https://play.google.com/store/apps/details?id=" + wallpaper.packageName
                    )
                    putExtra(Intent.EXTRA_STREAM, contentUri)
                    type = "image/*"
                }
            // The chooser result comes back to wallpaper's onActivityResult with request code
            // 2000.
            wallpaper.startActivityForResult(Intent.createChooser(intent, "Share Wallpaper"), 2000)
        } catch (exception: FileNotFoundException) {
            showErrorSnackbar(exception.message, wallpaper.findViewById(R.id.coordinator))
        } catch (exception: NullPointerException) {
            showErrorSnackbar(exception.message, wallpaper.findViewById(R.id.coordinator))
        } catch (exception: Exception) {
            showErrorSnackbar(exception.message, wallpaper.findViewById(R.id.coordinator))
        }
    }

    // Shows the error message in a dark red snackbar with an error icon
    private fun showErrorSnackbar(message: String?, layout: CoordinatorLayout) {
        // Kotlin's toString on a null message yields "null", so the snackbar always has text.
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
