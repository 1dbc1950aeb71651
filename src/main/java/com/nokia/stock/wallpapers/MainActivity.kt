/*
 * Launcher activity: each creation records in shared preferences whether storage writes are
 * available, then shows the wallpaper grid as the content. Choosing any menu item puts the
 * settings screen over the grid on the back stack, so Back returns to the grid.
 */
package com.nokia.stock.wallpapers

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.settings.SettingsFragment
import app.wallpaper.grid.WallpaperGridFragment

/**
 * The launcher: the wallpaper grid, with the settings screen behind the action bar's item.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SaveWallpaperTask reads whether storage access is held; from API 29 on none is needed.
        val storageHeld = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        // This value is rewritten on every onCreate, so a permission granted or revoked since the
        // last start is picked up at the next creation.
        getSharedPreferences("PERMISSION", MODE_PRIVATE).edit().putBoolean("PERMISSIONKEY", storageHeld).apply()
        // The grid is added only on a fresh start: after recreation the fragment manager restores
        // it, and replacing it here would throw the restored grid away.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, WallpaperGridFragment()).commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(R.string.settings)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, SettingsFragment()).addToBackStack(null).commit()
        return true
    }
}
