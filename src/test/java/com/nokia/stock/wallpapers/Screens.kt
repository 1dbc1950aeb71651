/*
 * Test helpers that drive the app as a user would and hide Robolectric's timing. startApp clears
 * process-wide state and launches MainActivity, and openWallpaper taps a grid item and builds the
 * activity it started. The extensions tap views, read started intents, read snackbars and check
 * banners, and each step drains the main looper afterwards.
 */
package com.nokia.stock.wallpapers

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.nokia.stock.wallpapers.wallpaperfullscreen.NokiaFullScreenWallpaper
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.time.Duration
import java.util.concurrent.Executor
import v3.g_2

// The app as a user reaches it: started from the launcher, a grid item tapped.

fun startApp(): MainActivity {
    // FileProvider keeps each authority's roots for the process: drop those of an earlier test's folders
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    // Material's SnackbarManager is one per process too: drop the snackbar that an earlier test left
    // current, or the next one waits behind it, held only weakly
    val snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
    // The manager singleton is null until a snackbar has been shown, so the fields are cleared
    // only when it exists.
    snackbars.getDeclaredField("snackbarManager").apply { isAccessible = true }.get(null)?.let { manager ->
        for (field in listOf("currentSnackbar", "nextSnackbar")) snackbars.getDeclaredField(field).apply { isAccessible = true }.set(manager, null)
    }
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
}

// Taps the launcher's Settings item in the action bar; gives the fragment shown then
fun MainActivity.openSettings(): Fragment? {
    // The launcher menu holds a single item, so index 0 is Settings.
    onOptionsItemSelected(findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.getItem(0))
    idle()
    return supportFragmentManager.findFragmentById(android.R.id.content)
}

/**
 * Advances the paused main looper by millis and runs everything due by then; the default of 0 runs
 * only what is already due.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

// Taps the grid item at position and opens the full-screen activity it starts; background tasks
// then run inline.
fun openWallpaper(main: MainActivity, position: Int): NokiaFullScreenWallpaper {
    val grid = main.findViewById<RecyclerView>(R.id.recyclerView_wallpaper)
    // findViewHolderForAdapterPosition gives null for an item that is not laid out, so position
    // must be visible after startApp.
    grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    val intent: Intent = shadowOf(main).nextStartedActivity
    // The executor is swapped before the activity is built, so tasks started during its creation
    // also run at once.
    ShadowPausedAsyncTask.overrideExecutor(Executor { it.run() })
    return Robolectric.buildActivity(NokiaFullScreenWallpaper::class.java, intent).setup().get().also { idle() }
}

fun NokiaFullScreenWallpaper.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

// The intent that the activity started for requestCode
fun NokiaFullScreenWallpaper.startedForResult(requestCode: Int): Intent {
    val started = shadowOf(this).nextStartedActivityForResult
    assertEquals(requestCode, started.requestCode)
    return started.intent
}

// The text of the newest snackbar on the coordinator, or null; then waits until that snackbar has
// timed out (2750 ms) and slid away, so that the next one shows at once instead of waiting in the
// manager's queue, held only weakly
fun NokiaFullScreenWallpaper.snackbarText(): String? {
    idle(500)
    val coordinator = findViewById<ViewGroup>(R.id.coordinator)
    // Children are scanned from last to first because a new snackbar is added after older views,
    // so the newest text is found first.
    return (coordinator.childCount - 1 downTo 0).firstNotNullOfOrNull {
        coordinator.getChildAt(it).findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    }.also { idle(3500) }
}

fun assertBanner(container: ViewGroup) {
    // The container's first child must be the banner view, carrying the unit id from string
    // resources.
    val banner = container.getChildAt(0) as g_2
    assertEquals(container.context.getString(R.string.banner_Ad), banner.adUnitId)
}
