/*
 * Groups the settings actions that need a Context (opening the store page, building the storage
 * path text, reading the version name) with the forwarding of analytics events. Which of these
 * work depends on the constructor used. The Context methods cast the stored value to Context and
 * the event method casts it to AnalyticsConnector, so calling one on an instance built the other
 * way throws ClassCastException.
 */
package app.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import com.google.firebase.analytics.connector.AnalyticsConnector
import com.nokia.stock.wallpapers.R
import java.io.IOException

open class SettingsActions : j7.a_2 {
    // Holds a Context or an analytics connector, depending on the constructor used
    val context : Any

    constructor(context: Context) {
        this.context = context
    }

    constructor(context: AnalyticsConnector) {
        this.context = context
    }

    fun openPlayStore() {
        val context = this.context as Context
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        // When offline, only the network_error toast is shown and no activity is started.
        if (netInfo != null && netInfo.isConnected) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")))
            } catch (e: IOException) {
                Toast.makeText(context, e.message.toString(), Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * This is valid only for an instance built with the AnalyticsConnector constructor. Every event
     * is forwarded with the fixed origin "clx".
     */
    override fun a(eventName: String, params: Bundle?) {
        (context as AnalyticsConnector).logEvent("clx", eventName, params)
    }

    fun getStorageLocation(): String {
        val context = this.context as Context
        // From API 29 the Pictures directory name and a slash go between the two strings; for
        // example, text "S/" and name "App" give "S/Pictures/App".
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Android 9 and below
            context.getString(R.string.storage_location_text) + context.getString(R.string.app_name)
        } else {
            // Android 10 and above
            context.getString(R.string.storage_location_text) + Environment.DIRECTORY_PICTURES + "/" + context.getString(R.string.app_name)
        }
    }

    fun getAppVersion(): String {
        val context = this.context as Context
        // Reads this app's own package, so versionName comes from the installed package rather
        // than from a resource.
        val pInfo : PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return pInfo.versionName
    }
}
