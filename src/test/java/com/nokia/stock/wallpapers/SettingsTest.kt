/*
 * Drives the settings screen under Robolectric and checks each row's title, order and effect.
 * openSettings stores the activity in main, which tap reads, so each test calls it first. tap
 * returns the activity a row started, or null. The tests compare that intent, or the latest toast,
 * with the expected link, share text, mail app or network error; the last test checks
 * SettingsActions alone.
 */
package com.nokia.stock.wallpapers

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.SettingsActions
import app.settings.SettingsFragment
import com.google.firebase.analytics.connector.AnalyticsConnector
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var main: MainActivity

    // Opens the settings screen from the launcher's action bar
    private fun openSettings(): SettingsFragment {
        main = startApp()
        return main.openSettings() as SettingsFragment
    }

    /**
     * The !! fails for a row that is not laid out; nextStartedActivity removes what it returns, so
     * each tap sees only its own start.
     */
    private fun SettingsFragment.tap(row: Int): Intent? {
        requireView().findViewById<RecyclerView>(R.id.recyclerView_setting).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        idle()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun rowsInOrderEachDoTheirAction() {
        val settings = openSettings()
        val list = settings.requireView().findViewById<RecyclerView>(R.id.recyclerView_setting)
        // The titles come from view holders, so all six rows must be laid out; an added or
        // reordered row fails here.
        assertEquals(
            listOf("Storage Location", "Recommend", "Rate this app", "Feedback", "More Apps", "App Version"),
            List(list.adapter!!.itemCount) { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.setting_title).text.toString() }
        )
        assertBanner(settings.requireView().findViewById(R.id.ad_view_container))

        settings.tap(0)
        assertEquals("Storage: Pictures/Stock Wallpapers", ShadowToast.getTextOfLatestToast())
        // Row 1 starts a chooser whose EXTRA_INTENT holds the share intent.
        @Suppress("DEPRECATION")
        val recommend = settings.tap(1)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(recommend.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=com.nokia.stock.wallpapers"))
        assertEquals(Uri.parse("market://details?id=com.nokia.stock.wallpapers"), settings.tap(2)!!.data)
        // This is checked before installPackage because once Gmail is installed it stays so for
        // the rest of the test, and the same row then targets it.
        assertEquals(null, settings.tap(3))
        assertEquals("Please Download Gmail App and try to give feedback again", ShadowToast.getTextOfLatestToast())
        shadowOf(main.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gm" })
        assertEquals("com.google.android.gm", settings.tap(3)!!.`package`)
        assertEquals("market://search?q=pub:Stock Wallpapers Team", settings.tap(4)!!.data.toString())
        settings.tap(5)
        assertEquals("1.0", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rateFallsBackToTheWebWithoutAStoreApp() {
        val settings = openSettings()
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.nokia.stock.wallpapers"))
        // With checking on, starting an intent that no activity resolves throws, so only the https
        // link, resolved below, opens.
        shadowOf(main.application).checkActivities(true)
        shadowOf(main.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        assertEquals(web.data, settings.tap(2)!!.data)
    }

    @Test
    fun offlineRowsToastTheNetworkError() {
        val settings = openSettings()
        // A null active network reads as offline, so rows 1 to 4 start nothing.
        shadowOf(main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        for (row in 1..4) {
            assertEquals(null, settings.tap(row))
            assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun analyticsEventsReachTheConnectorAsClx() {
        val events = mutableListOf<List<Any?>>()
        val params = Bundle()
        // Every call on the proxy is logged as its method name followed by its arguments; Bundle
        // has no equals of its own, so the assertion also demands the very params instance.
        val connector = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsConnector::class.java)) { _, method, args ->
            events.add(listOf(method.name) + args)
        } as AnalyticsConnector
        SettingsActions(connector).a("evt", params)
        assertEquals(listOf(listOf("logEvent", "clx", "evt", params)), events)
    }
}
