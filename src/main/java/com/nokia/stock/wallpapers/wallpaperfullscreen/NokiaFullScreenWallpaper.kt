/*
 * Shows a swipeable full-screen pager of wallpaper resources and lets the user act on the current
 * page: save it to shared storage, set it as the device wallpaper, or use the other option
 * buttons, with ads and an in-app review prompt around those actions. onCreate fills the pager and
 * wires the buttons. A save goes from checkStorageAndDownload to a SaveWallpaperTask, whose
 * background step calls saveImageToExternalStorage below Android 10 or saveImageToMediaStore from
 * Android 10 on. When the task completes, it raises a saved-count preference and, a second later,
 * calls handleRatingAndAds or applyWallpaper. Those companion helpers share the adsEnabled,
 * adsShownCount and wallpaperSet fields with the activity, and every result is reported through a
 * Snackbar anchored on the coordinator view that findCachedView returns.
 */
package com.nokia.stock.wallpapers.wallpaperfullscreen

import android.Manifest
import android.annotation.SuppressLint
import android.app.WallpaperManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManagerFactory
import com.nokia.stock.wallpapers.R
import app.common.AdLoader
import app.common.NovaNoteAlert
import app.common.ProgressDialogUtils
import app.common.SnackbarHelper
import app.common.WallpaperResolver
import v3.l_2
import app.review.ReviewCompleteListener
import app.settings.SettingsActions
import app.wallpaper.AdLayoutCallback
import app.wallpaper.WallpaperOptionClickListener
import app.wallpaper.WallpaperPagerAdapter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays
import java.util.Random
import androidx.appcompat.app.AppCompatActivity

/**
 * The companion helpers write adsShownCount, adsEnabled and wallpaperSet through the activity
 * reference they receive. The lateinit fields are ready only once onCreate has run.
 */
class NokiaFullScreenWallpaper : AppCompatActivity() {
    /**
     * Optional ad source. While it is null, onBackPressed and handleRatingAndAds show no ad.
     */
    var adsLoader: AdLoader? = null

    /**
     * Assigned at the end of onCreate. Reading it earlier, for example through vibrate(), throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vibrator: Vibrator
    lateinit var progressDialogUtils: ProgressDialogUtils

    /**
     * Raised in handleRatingAndAds each time an ad is shown. SaveWallpaperTask.onPostExecute
     * schedules follow-ups only while this is 3 or less, so they stop once the fourth ad has been
     * counted.
     */
    var adsShownCount = 0

    /**
     * Set to true at the start of applyWallpaper, before the wallpaper is actually set, and
     * nothing in this class sets it back to false. After that, any completed save without the
     * PERMISSIONKEY flag applies the wallpaper again.
     */
    var wallpaperSet = false

    lateinit var permissionHelper: SettingsActions

    lateinit var novaNoteAlert: NovaNoteAlert

    /**
     * Cleared by handleRatingAndAds when it takes the ad path or starts the review flow. From then
     * on, onBackPressed shows no more ads for the life of this activity.
     */
    var adsEnabled = true


    /**
     * Runs a save action off the main thread while the progress dialog is up, then schedules the
     * follow-up ad, review or wallpaper step. Because it is an inner class, it reads and writes
     * the enclosing activity's fields directly.
     */
    @SuppressLint("StaticFieldLeak")
    inner class SaveWallpaperTask(
        val appContext: Context,
        var progressMessage: String,
        val action: () -> Unit
    ) : AsyncTask<Any?, Any?, Any?>() {

        /**
         * Runs on the AsyncTask worker thread. An exception thrown by action becomes an error
         * Snackbar showing the exception message. Because the exception is caught and null is
         * returned, onPostExecute still runs afterwards.
         */
        override fun doInBackground(vararg params: Any?): Any? {
            try {
                action()
            } catch (e: Exception) {
                val cord = findCachedView(R.id.coordinator) as CoordinatorLayout
                Snackbar.make(
                    cord,
                    e.message.toString(),
                    Snackbar.LENGTH_SHORT
                ).also {
                    it.view.setBackgroundColor(Color.parseColor("#5C0202"))
                    it.view.findViewById<TextView>(R.id.snackbar_text)
                        .apply {
                            setTextColor(Color.WHITE)
                            setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.error_icon,
                                0,
                                0,
                                0
                            )
                            compoundDrawablePadding = 15
                            gravity = Gravity.CENTER

                        }
                    it.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                    it.show()
                }
                // The dialog is left alone while the activity is finishing. onDestroy dismisses it
                // in that case.
                if (!isFinishing) {
                    progressDialogUtils.dismiss()
                }
            }
            return null
        }

        /**
         * Runs on the main thread before doInBackground and shows the dialog with the message
         * given at construction.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            if (!isFinishing) {
                progressDialogUtils.show(progressMessage)
            }
        }

        /**
         * Runs on the main thread after doInBackground. The saved counter rises for every
         * completed task, including one whose action failed, and handleRatingAndAds later compares
         * it with 8.
         */
        override fun onPostExecute(result: Any?) {
            val sharedPreferences = appContext.getSharedPreferences("Show_ratting_Dialog", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            val number = sharedPreferences.getInt("Show_ratting_Dialog_Key",0)
            editor.putInt("Show_ratting_Dialog_Key", number + 1)
            editor.apply()

            // Nothing below runs once the activity is destroyed, so no delayed step is posted for
            // a destroyed activity.
            if (!isDestroyed) {
                if (!isFinishing) {
                    progressDialogUtils.dismiss()
                }
                Log.d("TAG", "Ads Showing $adsShownCount")
                // adsShownCount is read here, when the task completes. The posted callback may
                // raise it a second later, which affects only the next task.
                if (adsShownCount <= 3) {
                    val appContext: Context = this@NokiaFullScreenWallpaper
                    val sharedPreference2 = appContext.getSharedPreferences("PERMISSION", Context.MODE_PRIVATE)
                    val permission = sharedPreference2.getBoolean("PERMISSIONKEY", false)
                    // The PERMISSIONKEY flag wins. When it is true, the delayed step is the
                    // ad-or-review choice; otherwise a wallpaper is applied only if one was
                    // applied before. Both steps are posted to the main looper with a 1000 ms
                    // delay, so they run after the dismissal above.
                    if (permission) {
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({handleRatingAndAds(this@NokiaFullScreenWallpaper)}, 1000)
                    } else if (wallpaperSet) {
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({
                            applyWallpaper(this@NokiaFullScreenWallpaper)
                        }, 1000)
                    }else{
                        Log.d("TAG", "Ads Ratting Nothing!")
                    }
                }
            }
        }
    }

    /**
     * Follows the same background pattern as SaveWallpaperTask, but its completion only closes the
     * progress dialog. It does not update the counter and schedules no follow-up step.
     */
    @SuppressLint("StaticFieldLeak")
    inner class DownloadWallpaperTask(
        var progressMessage: String,
        val action: () -> Unit
    ) : AsyncTask<Any?, Any?, Any?>() {

        override fun doInBackground(vararg params: Any?): Any? {
            try {
                action()
            } catch (e: Exception) {
                val cord = findCachedView(R.id.coordinator) as CoordinatorLayout
                Snackbar.make(
                    cord,
                    e.message.toString(),
                    Snackbar.LENGTH_SHORT
                ).also {
                    it.view.setBackgroundColor(Color.parseColor("#5C0202"))
                    it.view.findViewById<TextView>(R.id.snackbar_text)
                        .apply {
                            setTextColor(Color.WHITE)
                            setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                            compoundDrawablePadding = 15
                            gravity = Gravity.CENTER
                        }
                    it.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                    it.show()
                }
                if (!isFinishing) {
                    progressDialogUtils.dismiss()
                }
            }
            return null
        }

        override fun onPreExecute() {
            super.onPreExecute()
            if (!isFinishing) {
                progressDialogUtils.show(progressMessage)
            }
        }

        /**
         * Dismisses the dialog only while the activity is neither destroyed nor finishing.
         */
        override fun onPostExecute(result: Any?) {
            if (!isDestroyed && !isFinishing) {
                progressDialogUtils.dismiss()
            }
        }
    }


    /**
     * Reports the outcome of a returned activity as a Snackbar, chosen by request code. Other
     * request codes get only the super call.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1001 carries a wallpaper-set result. OK shows a success Snackbar, cancel only
        // logs, and any other result code shows a failure Snackbar.
        if (requestCode == 1001) {
            when (resultCode) {
                RESULT_OK -> {
                    val cord = findCachedView(R.id.coordinator) as CoordinatorLayout
                    val snackbar = Snackbar.make(cord, "Wallpaper Set Success", Snackbar.LENGTH_SHORT)
                    snackbar.view.setBackgroundColor(Color.parseColor("#035106"))
                    snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                        .apply {
                            setTextColor(Color.WHITE)
                            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0)
                            compoundDrawablePadding = 15
                            gravity = Gravity.CENTER
                        }
                    snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                    snackbar.show()

                }

                RESULT_CANCELED -> {
                    Log.i("Tag", "Wallpaper set Canceled")

                }

                else -> {
                    val cord = findCachedView(R.id.coordinator) as CoordinatorLayout
                    val snackbar = Snackbar.make(cord, "Wallpaper Set Failed", Snackbar.LENGTH_SHORT)
                    snackbar.view.setBackgroundColor(Color.parseColor("#5C0202"))
                    snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                        .apply {
                            setTextColor(Color.WHITE)
                            setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                            compoundDrawablePadding = 15
                            gravity = Gravity.CENTER

                        }
                    snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                    snackbar.show()

                }

            }
        }

        // Request 2000 uses the same three-way handling for a share result.
        if (requestCode == 2000) {
            when (resultCode) {
                RESULT_OK -> {
                    val cord = findCachedView(R.id.coordinator) as CoordinatorLayout
                    val snackbar = Snackbar.make(cord, "Wallpaper Share Completed", Snackbar.LENGTH_SHORT)
                    snackbar.view.setBackgroundColor(Color.parseColor("#035106"))
                    snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                        .apply {
                            setTextColor(Color.WHITE)
                            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0)
                            compoundDrawablePadding = 15
                            gravity = Gravity.CENTER

                        }
                    snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                    snackbar.show()
                }

                RESULT_CANCELED -> {
                    Log.i("Tag", "Share Canceled")
                }

                else -> {
                    val cord = findCachedView(R.id.coordinator) as CoordinatorLayout
                    val snackbar = Snackbar.make(cord, "Wallpaper Share Failed", Snackbar.LENGTH_SHORT)
                    snackbar.view.setBackgroundColor(Color.parseColor("#5C0202"))
                    snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                        .apply {
                            setTextColor(Color.WHITE)
                            setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                            compoundDrawablePadding = 15

                            gravity = Gravity.CENTER

                        }
                    snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                    snackbar.show()

                }
            }
        }

        // Request 2024 needs RESULT_OK and a "tag" extra. If the tag is missing, nothing is shown.
        if (requestCode == 2024) {
            if (resultCode == RESULT_OK) {
                val tag = data?.getStringExtra("tag")
                if (tag != null) {
                    val cord = findCachedView(R.id.coordinator) as CoordinatorLayout
                    // The tag chooses which screen the success text names. An unknown tag returns
                    // from the method without a Snackbar; since this is the last block, nothing
                    // else is skipped.
                    val snackbarMessage = when (tag) {
                        "lock" -> getString(R.string.set_success_lock_screen)
                        "home" -> getString(R.string.set_success_home_screen)
                        "home_and_lock" -> getString(R.string.set_success_home_and_lock_screen)
                        else -> return
                    }

                    val snackbar = Snackbar.make(cord, snackbarMessage, Snackbar.LENGTH_SHORT)
                    snackbar.view.setBackgroundColor(Color.parseColor("#035106"))
                    snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                        .apply {
                            setTextColor(Color.WHITE)
                            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0)
                            compoundDrawablePadding = 15
                            gravity = Gravity.CENTER
                        }
                    snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                    snackbar.show()
                }
            }
        }
    }


    /**
     * Shows an ad on about half of back presses, and only when a network is connected, a loader
     * exists and adsEnabled is still true. The activity is closed through super in every case,
     * after any ad show call.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val random = Random()
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo

        if (networkInfo != null && networkInfo.isConnected) {
            if (adsLoader != null) {
                // nextInt(2) yields 0 or 1, and only a 0 shows the ad.
                val number = random.nextInt(2)
                if (number == 0 && adsEnabled) {
                    val ad = adsLoader ?: throw IllegalStateException("adsLoader")
                    ad.show() }
            }

        }
        super.onBackPressed()

    }

    /**
     * Sets up the screen in this order: the pager at the position from the intent, the three
     * option buttons, the ad container and the vibrator. The buttons share
     * WallpaperOptionClickListener and differ only by the index 0, 1 or 2 passed with them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wallpaper_full_screen_activity_nokia)
        supportActionBar?.show()

        progressDialogUtils = ProgressDialogUtils(this)

        permissionHelper = SettingsActions(this)

        novaNoteAlert = NovaNoteAlert(this)

        try {
            // Falls back to the first page when the launching intent has no position extra.
            val wallpaperPosition = intent.getIntExtra("wallpaperPosition",
                DEFAULT_POSITION
            )

            // The adapter must be set before the position. ViewPager2 ignores setCurrentItem
            // without items and clamps a position beyond the last item, for example 40 with 30
            // pages shows page 29.
            val adapter = WallpaperPagerAdapter(this, WallpaperResolver.load(this))
            (findCachedView(R.id.viewpager2) as ViewPager2).adapter = adapter
            (findCachedView(R.id.viewpager2) as ViewPager2).setCurrentItem(wallpaperPosition, false)
            (findCachedView(R.id.viewpager2) as ViewPager2).currentItem = wallpaperPosition
        } catch (e: NullPointerException) {
            // A NullPointerException while filling the pager shows as a long Toast, and setup
            // continues with the buttons below.
            Toast.makeText(this, e.message.toString(), Toast.LENGTH_LONG).show()
        }
        (findCachedView(R.id.btn_download) as LinearLayout).setOnClickListener(
            WallpaperOptionClickListener(
                this, 0
            )
        )

        (findCachedView(R.id.btn_share) as LinearLayout).setOnClickListener(
            WallpaperOptionClickListener(
                this,
                1
            )
        )

        (findCachedView(R.id.btn_wallpaper) as LinearLayout).setOnClickListener(
            WallpaperOptionClickListener(
                this,
                2
            )
        )
        // The frame that receives the ad layout.
        val layoutAds = findViewById<FrameLayout>(R.id.ad_view_container)

        // Passes the activity and an AdLayoutCallback bound to the ad container to l_2.a.
        l_2.a(
            this,
            AdLayoutCallback(
                this,
                layoutAds
            )
        )


        // Assigned last, so vibrate() works only after onCreate has finished.
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * Handles the reply to the storage request that checkStorageAndDownload makes with request
     * code 1026.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // On Android 6 to 9 with read access granted, the whole download runs again, including the
        // free-space check. Otherwise a Toast reports the denial.
        if (requestCode == 1026) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                checkStorageAndDownload()
            }else
            {
                Toast.makeText(this,"Permission Denied!",Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Keyed by view id. Entries are never removed, so they stay bound to the layout set in
     * onCreate.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // Looks a view up once and keeps it; views that are not found are not cached.
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            // Looks the id up through the AppCompat delegate, which searches the content view set
            // by setContentView.
            view = delegate.findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * Uses the app-specific external files directory when external storage is mounted, otherwise
     * the internal files directory. Only the File object is built; nothing is created on disk.
     */
    fun getWallpaperFile(name: String): File {
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            File(getExternalFilesDir(null), name)
        } else {
            File(filesDir, name)
        }
    }

     /**
      * Gives an 80 ms vibration, using VibrationEffect from Android 8 on and the older millisecond
      * overload before that.
      */
     fun vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(80, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(80)
        }
    }

    /**
     * Closes the progress dialog before teardown, covering tasks that skipped dismissal because
     * the activity was finishing.
     */
    override fun onDestroy() {
        progressDialogUtils.dismiss()
        super.onDestroy()
    }

     companion object {
        /**
         * Page shown when the intent has no wallpaperPosition extra.
         */
        private const val DEFAULT_POSITION = 0

        /**
         * Android 10 and later only. Saves the bitmap through MediaStore into
         * Pictures/<folderName>. If a matching image already exists, it only shows where that
         * image is and writes nothing.
         */
        fun saveImageToMediaStore(
            activity: NokiaFullScreenWallpaper,
            bitmap: Bitmap,
            folderName: String,
            position: Int, id: Int
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The name is the app name with spaces turned into underscores, plus "_", plus a
                // "0" pad for ids up to 9. For example, position 4 with id 5 gives
                // "<app>_05.jpg", and position 12 with id 13 gives "<app>_13.jpg".
                val text: String? = if (id <= 9) {
                    activity.getString(R.string.app_name).replace(" ", "_") + "_" + '0'
                } else {
                    activity.getString(R.string.app_name).replace(" ", "_") + "_"
                }
                val name = text + id + ".jpg"
                // RELATIVE_PATH value inside the shared Pictures collection.
                val location = Environment.DIRECTORY_PICTURES + "/" + folderName
                val projection =
                    arrayOf(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH)
                val selection =
                    MediaStore.MediaColumns.RELATIVE_PATH + " like ? and " + MediaStore.MediaColumns.DISPLAY_NAME + " like ?"
                // Both values are wrapped in %, so a row matches when its path contains the
                // location and its display name contains the file name.
                val selectionArgs = arrayOf("%$location%", "%$name%")

                val cursor: Cursor? = activity.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null
                )
                // use closes the cursor after counting. Any count above zero is treated as the
                // image having been saved before.
                if (cursor!!.use { it.count } > 0) {
                    val cord = activity.findCachedView(R.id.coordinator) as CoordinatorLayout
                    SnackbarHelper.show(
                        cord, activity.getString(R.string.storage_location_text) + "/" +
                                Environment.DIRECTORY_PICTURES + "/" + folderName + "/" + name
                    )

                } else {
                    // Inserts the row first to get a content URI, then opens that URI for writing.
                    val resolver = activity.contentResolver
                    val contentValues = ContentValues()
                    contentValues.apply {
                        put(MediaStore.MediaColumns.TITLE, name)
                        put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                        put(
                            MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_PICTURES + "/" + folderName
                        )
                    }
                    // Writes to the primary external volume, while the duplicate check above
                    // queried EXTERNAL_CONTENT_URI.
                    val imageUri = resolver.insert(
                        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                        contentValues
                    )
                    try {
                        val fos = imageUri?.let { resolver.openOutputStream(it) }
                        // JPEG quality 100 on the 0 to 100 scale. The success Snackbar follows
                        // whenever the compress, flush and close calls return without throwing.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos?.flush()
                        fos?.close()
                        val cord = activity.findCachedView(R.id.coordinator) as CoordinatorLayout
                        SnackbarHelper.show(
                            cord, activity.getString(R.string.storage_location_text) + "/" +
                                    Environment.DIRECTORY_PICTURES + "/" + folderName + "/" + name
                        )

                    } catch (e: FileNotFoundException) {
                        val cord = activity.findCachedView(R.id.coordinator)  as CoordinatorLayout
                        Snackbar.make(
                            cord,
                            e.message.toString(),
                            Snackbar.LENGTH_SHORT
                        ).also {
                            it.view.setBackgroundColor(Color.parseColor("#5C0202"))
                            it.view.findViewById<TextView>(R.id.snackbar_text).apply {
                                    setTextColor(Color.WHITE)
                                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                                    compoundDrawablePadding = 15
                                    gravity = Gravity.CENTER
                                }
                            it.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                            it.show()
                        }
                    } catch (e: Exception) {
                        val cord = activity.findCachedView(R.id.coordinator)  as CoordinatorLayout
                        Snackbar.make(
                            cord,
                            e.message.toString(),
                            Snackbar.LENGTH_SHORT
                        ).also {
                            it.view.setBackgroundColor(Color.parseColor("#5C0202"))
                            it.view.findViewById<TextView>(R.id.snackbar_text).apply {
                                    setTextColor(Color.WHITE)
                                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                                    compoundDrawablePadding = 15
                                    gravity = Gravity.CENTER
                                }
                            it.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                            it.show()
                        }
                    }
                }
            }
        }

        /**
         * Below Android 10 only. Writes the bitmap as a JPEG into <external storage
         * root>/<folderName>, replacing any file of the same name, shows the absolute path, then
         * asks the media scanner to index the file.
         */
        fun saveImageToExternalStorage(
            activity: NokiaFullScreenWallpaper,
            bitmap: Bitmap,
            folderName: String,
            position: Int, id: Int
        ) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val root = Environment.getExternalStorageDirectory()
                val path = root.absolutePath + "/" + folderName + "/"
                val myDir = File(path)
                // If the directory cannot be made, the failure surfaces as an exception from
                // createNewFile or the output stream, which the catches below report.
                myDir.mkdirs()

                val text: String? = if (id <= 9) {
                    activity.getString(R.string.app_name).replace(" ", "_") + "_" + '0'
                } else {
                    activity.getString(R.string.app_name).replace(" ", "_") + "_"
                }
                val fname = text + id + ".jpg"
                val file = File(myDir, fname)
                // Deleting first means a second download of the same id overwrites the earlier
                // image rather than adding a copy.
                if (file.exists()) file.delete()
                try {
                    file.createNewFile()
                    val out = FileOutputStream(file)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                    out.close()
                    val cord = activity.findCachedView(R.id.coordinator)  as CoordinatorLayout
                    Snackbar.make(cord, file.absolutePath, Snackbar.LENGTH_SHORT)
                        .also {
                            it.view.setBackgroundColor(Color.parseColor("#035106"))
                            it.view.findViewById<TextView>(R.id.snackbar_text)
                                .apply {
                                    setTextColor(Color.WHITE)
                                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0)
                                    compoundDrawablePadding = 15
                                    gravity = Gravity.CENTER
                                }
                            it.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                            it.show()
                        }

                } catch (e: FileNotFoundException) {
                    val cord = activity.findCachedView(R.id.coordinator)  as CoordinatorLayout
                    Snackbar.make(cord, "File Not Found", Snackbar.LENGTH_SHORT)
                        .also {
                            it.view.setBackgroundColor(Color.parseColor("#5C0202"))
                            it.view.findViewById<TextView>(R.id.snackbar_text)
                                .apply {
                                    setTextColor(Color.WHITE)
                                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                                    compoundDrawablePadding = 15
                                    gravity = Gravity.CENTER
                                }
                            it.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                            it.show()
                        }
                } catch (e: Exception) {
                    val cord = activity.findCachedView(R.id.coordinator)  as CoordinatorLayout
                    val snackbarMessage = e.message.toString()
                    Snackbar.make(
                        cord,
                        snackbarMessage,
                        Snackbar.LENGTH_SHORT
                    )
                        .also {
                            it.view.setBackgroundColor(Color.parseColor("#5C0202"))
                            it.view.findViewById<TextView>(R.id.snackbar_text)
                                .apply {
                                    setTextColor(Color.WHITE)
                                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                                    compoundDrawablePadding = 15
                                    gravity = Gravity.CENTER
                                }

                            it.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                            it.show()

                        }
                }

                // Runs after the try/catch whether or not the write succeeded. Its completion
                // callback does nothing.
                MediaScannerConnection.scanFile(
                    activity,
                    arrayOf(File(file.absolutePath).toString()),
                    null
                ) { _, _ -> }
            }
        }

        /**
         * Sets the current pager page, scaled to the wallpaper manager's desired size, as the
         * system wallpaper and reports the result in a Snackbar. It is reached from the delayed
         * step in SaveWallpaperTask.onPostExecute.
         */
        internal fun applyWallpaper(activity: NokiaFullScreenWallpaper) {
            // Set before the attempt, so even a failed attempt makes later completed saves call
            // this method again.
            activity.wallpaperSet = true
            val manager = WallpaperManager.getInstance(activity)
            try {
                // loadWallpaperBitmap reads the pager's current item when this runs. The page
                // applied is whichever one is showing at that moment, which may not be the page
                // that was saved.
                manager.setBitmap(activity.loadWallpaperBitmap(manager))
                val cord = activity.findCachedView(R.id.coordinator) as CoordinatorLayout
                val snackbar = Snackbar.make(
                    cord, activity.getString(R.string.set_success_home_screen),
                    Snackbar.LENGTH_SHORT
                )
                snackbar.view.setBackgroundColor(Color.parseColor("#035106"))
                snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                    .apply {
                        setTextColor(Color.WHITE)
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check,0, 0, 0)
                        compoundDrawablePadding = 15
                        gravity = Gravity.CENTER
                    }
                snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                snackbar.show()
            } catch (e: NullPointerException) {
                val cord = activity.findCachedView(R.id.coordinator) as CoordinatorLayout
                Snackbar.make(
                    cord,
                    e.message.toString(),
                    Snackbar.LENGTH_SHORT
                ).also {
                    it.view.setBackgroundColor(Color.parseColor("#5C0202"))
                    it.view.findViewById<TextView>(R.id.snackbar_text)
                        .apply {
                            setTextColor(Color.WHITE)
                            setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon,0, 0, 0)
                            compoundDrawablePadding = 15
                            gravity = Gravity.CENTER

                        }
                    it.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                    it.show()

                }
            } catch (e: FileNotFoundException) {

                // FileNotFoundException is a subclass of IOException. Catching it first shows its
                // own message instead of the fixed failure text used below.
                val cord = activity.findCachedView(R.id.coordinator) as CoordinatorLayout
                Snackbar.make(
                    cord,
                    e.message.toString(),
                    Snackbar.LENGTH_SHORT
                ).also {
                    it.view.setBackgroundColor(Color.parseColor("#5C0202"))
                    it.view.findViewById<TextView>(R.id.snackbar_text)
                        .apply {
                            setTextColor(Color.WHITE)
                            setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                            compoundDrawablePadding = 15
                            gravity = Gravity.CENTER
                        }
                    it.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                    it.show()
                }
            } catch (e: IOException) {
                // Any other IOException from setBitmap shows the fixed home-screen failure string.
                val cord = activity.findCachedView(R.id.coordinator) as CoordinatorLayout
                val snackbar = Snackbar.make(
                    cord, activity.getString(R.string.set_failed__home_screen),
                    Snackbar.LENGTH_SHORT
                )
                snackbar.view.setBackgroundColor(Color.parseColor("#5C0202"))
                snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                    .apply {
                        setTextColor(Color.WHITE)
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                        compoundDrawablePadding = 15
                        gravity = Gravity.CENTER

                    }
                snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                snackbar.show()
            }
        }

        /**
         * After a completed save, chooses between showing an ad and starting the in-app review
         * flow, using a random draw, connectivity and the saved counter. Every path vibrates
         * exactly once.
         */
        internal fun handleRatingAndAds(activity: NokiaFullScreenWallpaper) {
            val random = Random()
            // Draws 0, 1 or 2.
            val number = random.nextInt(3)
            val sharedPreferences = activity.getSharedPreferences("Show_ratting_Dialog", Context.MODE_PRIVATE)
            Log.d("TAG", "number " + sharedPreferences.getInt("Show_ratting_Dialog_Key",0))
            val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            // With no connected network, nothing is shown apart from the vibration.
            if (networkInfo != null && networkInfo.isConnected) {
                val connectivityManager2 = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo2 = connectivityManager2.activeNetworkInfo
                val isConnected2 = networkInfo2 != null && networkInfo2.isConnected
                // Connectivity is read a second time. While it still reports connected, this
                // compares true with number == 0, so the ad path runs on about one draw in three:
                // 0 shows the ad, while 1 or 2 fall through to the review check.
                if (isConnected2 == (number == 0)) {
                    activity.vibrate()
                    if (activity.isFinishing) return
                       val ads = activity.adsLoader ?: return
                        // Cleared even when the banner check below then returns without showing
                        // anything.
                        activity.adsEnabled = false
                        // When the loader has no bannerView, no ad is shown and adsShownCount
                        // stays the same.
                        if (ads.bannerView == null) return
                             ads.show()
                            // The pre-increment logs the new count, for example 1 after the first
                            // ad.
                            Log.d("TAG", "Show Ads Maximum Ads : ${++activity.adsShownCount}")
                } else {
                    // Reads the counter that SaveWallpaperTask.onPostExecute raised just before
                    // posting this call.
                    val sharedPreferences2 = activity.getSharedPreferences("Show_ratting_Dialog", Context.MODE_PRIVATE)
                    val number2 = sharedPreferences2.getInt("Show_ratting_Dialog_Key",0)
                    activity.vibrate()
                    // With a connected reading, the review starts once the counter is 8 or more.
                    // For example, starting from 0, the eighth completed save makes it 8 and
                    // triggers the flow. The reset to 1 below means seven more saves are needed
                    // before the next review.
                    if (isConnected2 == (number2 >= 8)) {
                        if (activity.isFinishing) return
                        activity.adsEnabled = false
                        val editor = sharedPreferences2.edit()
                        editor.putInt("Show_ratting_Dialog_Key", 1)
                        editor.apply()

                        // Creates the review manager from the application context, falling back to
                        // the activity.
                        val applicationContext = activity.applicationContext ?: activity
                        val reviewManager = ReviewManagerFactory.create(applicationContext)
                        val request = reviewManager.requestReviewFlow()
                        // requestReviewFlow completes asynchronously. ReviewCompleteListener
                        // receives the task result and already holds the manager and the activity.
                        request.addOnCompleteListener(ReviewCompleteListener(reviewManager, activity))

                        Log.d("TAG", "Show Ratting Dialog")
                    } else {
                        Log.d("TAG", "Else Nothing Show")
                    }
                }
            } else {
                activity.vibrate()
                Log.d("TAG", "Else 1 Nothing Show")
            }
        }

    }

    /**
     * Handles a download request. It checks free space and decodes the current page, then either
     * saves it on a SaveWallpaperTask or, on Android 6 to 9 without read access, requests storage
     * permissions and waits for onRequestPermissionsResult.
     */
    fun checkStorageAndDownload() {
        val path = Environment.getExternalStorageDirectory()
        val stat = StatFs(path.absolutePath)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        // Used only for logging: block size times available blocks, divided once by 1024 when at
        // least 1024. For example, 4096-byte blocks with 1000 available give 4,096,000, logged as
        // 4000.
        var freeSize = blockSize * availableBlocks
        if (freeSize >= 1024) freeSize /= 1024
        Log.i("FREESTORAGE", freeSize.toString())
        val root = Environment.getExternalStorageDirectory()
        Log.i("Space", "Space : " + root.freeSpace.toString())
        // The actual gate uses File.freeSpace in bytes. Below 25,000,000 bytes an alert is shown
        // and nothing is saved.
        if (root.freeSpace < 25000000) {
            novaNoteAlert.showAlert(getString(R.string.not_enough_title),"Download Wallpaper " + getString(R.string.not_enough_msg) )
        } else {
            try {
                val wallpaperIndex = (findCachedView(R.id.viewpager2) as ViewPager2).currentItem
                // Ids are 1-based: page 0 is saved with id 1 and gets the leading 0 described in
                // saveImageToMediaStore.
                val id = wallpaperIndex + 1
                val folderName = getString(R.string.app_name)
                // A null resource id or a failed decode leaves wallpaper null, which leads to the
                // "Null Pointer" Snackbar below.
                val wallpaper = WallpaperResolver.resolve(this,wallpaperIndex)?.let { BitmapFactory.decodeResource(resources, it) }

                if (wallpaper != null) {
                    // Android 6 to 9 need read access before saving. Below Android 6 or from
                    // Android 10 on, the outer else saves straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
                            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                SaveWallpaperTask(this,"Downloading Wallpaper...") {
                                    saveImageToExternalStorage(this, wallpaper, folderName, wallpaperIndex, id)
                                }.execute()
                            } else {
                                SaveWallpaperTask(this,"Downloading Wallpaper...") {
                                    saveImageToMediaStore(this, wallpaper, folderName, wallpaperIndex, id)
                                }.execute()
                            }
                        } else {
                            // Requests both read and write storage access with code 1026. The save
                            // resumes in onRequestPermissionsResult.
                            val perms = arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            val requestCode = 1026
                            for (i in perms.indices) {
                                if (TextUtils.isEmpty(perms[i])) {
                                    throw IllegalArgumentException(
                                        "Permission request for permissions " + Arrays.toString(
                                            perms
                                        ) +
                                                " must not contain null or empty values"
                                    )
                                }
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(perms, requestCode)
                            } else {
                                Handler(Looper.getMainLooper()).post {
                                    requestPermissions(perms, requestCode)
                                }
                            }
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            SaveWallpaperTask(this,"Downloading Wallpaper...") {
                                saveImageToExternalStorage(this, wallpaper, folderName, wallpaperIndex, id)
                            }.execute()
                        } else {
                            SaveWallpaperTask(this,"Downloading Wallpaper...") {
                                saveImageToMediaStore(this, wallpaper, folderName, wallpaperIndex, id)
                            }.execute()
                        }
                    }
                } else {
                    val cord = findCachedView(R.id.coordinator) as CoordinatorLayout
                    val snackbar = Snackbar.make(
                        cord,
                        "Null Pointer",
                        Snackbar.LENGTH_SHORT
                    )
                    val snackbarView = snackbar.view
                    snackbarView.setBackgroundColor(Color.parseColor("#5C0202"))
                    val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
                    textView.apply {
                        setTextColor(Color.WHITE)
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                        compoundDrawablePadding = 15
                        gravity = Gravity.CENTER
                    }
                    snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                    snackbar.show()
                }
            } catch (e: NullPointerException) {
                val cord = findCachedView(R.id.coordinator) as CoordinatorLayout
                Snackbar.make(
                    cord,
                    e.message.toString(),
                    Snackbar.LENGTH_SHORT
                ).also {
                    it.view.setBackgroundColor(Color.parseColor("#5C0202"))
                    it.view.findViewById<TextView>(R.id.snackbar_text).apply {
                            setTextColor(Color.WHITE)
                            setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                            compoundDrawablePadding = 15
                            gravity = Gravity.CENTER
                        }
                    it.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                    it.show()
                }

            } catch (e: FileNotFoundException) {
                val cord = findCachedView(R.id.coordinator) as CoordinatorLayout
                Snackbar.make(
                    cord,
                    e.message.toString(),
                    Snackbar.LENGTH_SHORT
                ).also {
                    it.view.setBackgroundColor(Color.parseColor("#5C0202"))
                    it.view.findViewById<TextView>(R.id.snackbar_text).apply {
                            setTextColor(Color.WHITE)
                            setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0)
                            compoundDrawablePadding = 15
                            gravity = Gravity.CENTER
                        }
                    it.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
                    it.show()
                }
            }
        }
    }

    /**
     * Decodes the raw resource behind the current pager page and scales it to the wallpaper
     * manager's desired minimum size.
     */
    fun loadWallpaperBitmap(manager: WallpaperManager): Bitmap {
        val pager = findCachedView(R.id.viewpager2) as ViewPager2
        val drawableId = pager.currentItem
        val height = applicationContext.resources.displayMetrics.heightPixels
        val width = applicationContext.resources.displayMetrics.widthPixels
        // Suggests the screen size in pixels. The desired minimums read next are the size the
        // bitmap is scaled to.
        manager.suggestDesiredDimensions(width, height)
        val desiredWidth = manager.desiredMinimumWidth
        val desiredHeight = manager.desiredMinimumHeight
        // Maps the pager position to a resource id through WallpaperResolver, the same mapping
        // checkStorageAndDownload uses.
        val resourceId = WallpaperResolver.resolve(this,drawableId)
        val inputStream = resourceId?.let { resources.openRawResource(it) }
        var bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
        // Filtered scaling that does not keep the aspect ratio. For example, a 1000x2000 image
        // with a desired 1440x2560 becomes exactly 1440x2560.
        bitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true)
        return bitmap
    }

}
