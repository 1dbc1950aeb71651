/*
 * Writes the wallpaper on the current pager page to wallpaper_uri.png and exposes it through
 * FileProvider. It then offers it in a chooser with ACTION_ATTACH_DATA, so the user picks the app
 * that will use the image. The chooser is started for a result with request code 1001. Exceptions
 * from the file, Uri and intent steps are shown through showErrorSnackbar.
 */
package app.wallpaper

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.webkit.MimeTypeMap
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

class SetWallpaperAction(private val wallpaper:NokiaFullScreenWallpaper) {
    // Function to set the Wallpapers
    fun setAsWallpaper() {
        val image =

            WallpaperResolver.resolve(
                wallpaper, wallpaper.findViewById<ViewPager2>(R.id.viewpager2).currentItem
            )

        var imageBitmap: Bitmap? = null
        if (image != null) {
            imageBitmap = BitmapFactory.decodeResource(wallpaper.resources, image)
        }
        val file = wallpaper.getWallpaperFile(
            wallpaper.getString(R.string.app_name) + File.separator + "Wallpaper"
        )
        file.mkdirs()

        // The file name differs from the crop action's wallpaper.png in the same folder, so the
        // delete below never removes that action's file.
        val file1 = File(file, "wallpaper_uri.png")
        if (file1.exists()) {
            file1.delete()
        }
        try {
            file1.createNewFile()
            val fileOutputStream = FileOutputStream(file1)
            // A null bitmap leaves the file empty, and it is still offered to the chosen app.
            imageBitmap?.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
            fileOutputStream.flush()
            // The stream is flushed and closed before the Uri is built, so a receiver opening it
            // sees the whole image.
            fileOutputStream.close()

            //Get a content Uri instead of the file path
            val contentUri: Uri = FileProvider.getUriForFile(
                wallpaper,
                wallpaper.applicationContext.packageName + ".provider", file1
            )

            // Set the Uri to the Image File
            val intent = Intent(Intent.ACTION_ATTACH_DATA)
                .apply {
                    // Assigning flags replaces any earlier ones; the read grant lets the picked
                    // app open this content Uri, which it could not read otherwise.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    // Worked example: a path ending in wallpaper_uri.png gives the extension
                    // "png", which the MIME map resolves to "image/png"; if the extension lookup
                    // returns null, the type stays null.
                    setDataAndType(
                        contentUri,
                        MimeTypeMap.getFileExtensionFromUrl(file1.absolutePath)?.let {
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
                        }
                    )
                    // The same MIME string is also sent as a plain extra named mimeType, computed
                    // by repeating the lookup above.
                    putExtra("mimeType",
                        MimeTypeMap.getFileExtensionFromUrl(file1.absolutePath)?.let {
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
                        }
                    )
                }
            // Wrapping the intent in a chooser shows the app picker every time instead of a stored
            // default; the title string is shown on that picker.
            wallpaper.startActivityForResult(
                Intent.createChooser(
                    intent,
                    "Set as Wallpaper "
                ), 1001
            )
        } catch (exception: ActivityNotFoundException) {
            // ActivityNotFoundException is the platform's signal that no activity could be started
            // for the intent.
            showErrorSnackbar(exception.message, wallpaper.findViewById(R.id.coordinator))
        } catch (exception: NullPointerException) {
            showErrorSnackbar(exception.message, wallpaper.findViewById(R.id.coordinator))
        } catch (exception: FileNotFoundException) {
            showErrorSnackbar(exception.message, wallpaper.findViewById(R.id.coordinator))
        } catch (exception: Exception) {
            // This last branch catches the rest, such as IllegalArgumentException from
            // getUriForFile or an IOException from createNewFile.
            showErrorSnackbar(exception.message, wallpaper.findViewById(R.id.coordinator))
        }
    }

    // Shows the error message in a dark red snackbar with an error icon
    private fun showErrorSnackbar(message: String?, layout: CoordinatorLayout) {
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
