/*
 * onCreate decodes the image behind the uri string into the crop view and wires three buttons to
 * setCropped with home, lock or both flags. setCropped takes the current crop, hands it to
 * WallpaperManager, returns its tag as an OK result and finishes; on an IOException it stays open
 * and shows the message in a long toast.
 */
package com.nokia.stock.wallpapers.cropActivity

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.canhub.cropper.CropImageView
import com.nokia.stock.wallpapers.R
import java.io.IOException

/**
 * Shows the image whose content uri comes as a string under "KEY", lets the user crop it and sets
 * the cropped part on home, lock or both. The result carries the screen under "tag".
 */
class NokiaCropActivity : AppCompatActivity() {
    private lateinit var cropImageView: CropImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.crop_activity_nokia)
        cropImageView = findViewById(R.id.crop_image_view)
        // When openInputStream returns null, the decode is skipped and the view stays empty.
        contentResolver.openInputStream(Uri.parse(intent.getStringExtra("KEY")))?.use {
            cropImageView.setImageBitmap(BitmapFactory.decodeStream(it))
        }
        findViewById<Button>(R.id.btn_crop_home).setOnClickListener { setCropped(WallpaperManager.FLAG_SYSTEM, "home") }
        findViewById<Button>(R.id.btn_crop_lock).setOnClickListener { setCropped(WallpaperManager.FLAG_LOCK, "lock") }
        findViewById<Button>(R.id.btn_crop_home_and_lock).setOnClickListener {
            setCropped(WallpaperManager.FLAG_LOCK or WallpaperManager.FLAG_SYSTEM, "home_and_lock")
        }
    }

    private fun setCropped(flags: Int, tag: String) {
        val manager = WallpaperManager.getInstance(this)
        try {
            // The crop is then set with a null rectangle, which uses the whole bitmap, and with
            // backup allowed; the flags are or-ed together, so the third button sets both screens.
            val bitmap = cropImageView.getCroppedImage()
            // Below API 24 (N) there are no screen flags, and the whole wallpaper is set
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) manager.setBitmap(bitmap, null, true, flags) else manager.setBitmap(bitmap)
            setResult(RESULT_OK, Intent().putExtra("tag", tag))
            finish()
        } catch (e: IOException) {
            Toast.makeText(this, e.message.toString(), Toast.LENGTH_LONG).show()
        }
    }
}
