/*
 * Shows the settings screen: a vertical list of six fixed rows with dividers, and a banner ad
 * below it. onCreateView must run first, because it creates the SettingsActions that both the row
 * subtitles and onItemClick rely on. The adapter reports taps back through onItemClick with the
 * row position, and each position is handled by its own when branch. The order in which rows are
 * added in onCreateView and the order of those branches must therefore stay in step. Rows that
 * open another app first check for an active network and show network_error when there is none.
 */
package app.settings

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listener.SettingsItemListener
import com.nokia.stock.wallpapers.R
import java.io.IOException
import v3.l_2

class SettingsFragment : Fragment(), SettingsItemListener {
    /**
     * Set in onCreateView; a click that arrives before that would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var novaSettingFunction: SettingsActions

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.setting_fragment_nokia, container, false)

        // Both casts throw if the fragment is not attached to an activity when the view is
        // created.
        val activityContext = activity as Context
        val hostActivity = activity as Activity

        novaSettingFunction = SettingsActions(activityContext)
        view.findViewById<RecyclerView>(R.id.recyclerView_setting).layoutManager = LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false)


        val settingsList = ArrayList<SettingItem>()
        // The storage and version subtitles are computed once, when the view is built.
        val storageLocation = novaSettingFunction.getStorageLocation()
        settingsList.add(SettingItem(R.drawable.ic_storage,  "Storage Location", storageLocation))
        settingsList.add(SettingItem(R.drawable.ic_share_setting,  "Recommend", "Share this app to your friends/family"))
        settingsList.add(SettingItem(R.drawable.ic_rate_review,  "Rate this app", "Rate us with 5 stars if you like this app"))
        settingsList.add(SettingItem(R.drawable.ic_feedback,  "Feedback", "Write mail to our support team"))
        settingsList.add(SettingItem(R.drawable.ic_apps,  "More Apps", "Try our More Application"))
        val appVersion = novaSettingFunction.getAppVersion()
        settingsList.add(SettingItem(R.drawable.ic_android,  "App Version", appVersion))

        // Passing this as the listener routes row taps to onItemClick.
        val adapter = SettingsAdapter(activityContext, settingsList, this)
        view.findViewById<RecyclerView>(R.id.recyclerView_setting).adapter = adapter
        view.findViewById<RecyclerView>(R.id.recyclerView_setting).addItemDecoration(DividerItemDecoration(view.findViewById<RecyclerView>(R.id.recyclerView_setting).context, LinearLayoutManager.VERTICAL))

        val adContainer = view.findViewById<View>(R.id.ad_view_container) as FrameLayout

        // The loader is built with kind 0 and handed, together with the host activity, to l_2.a;
        // the banner is only built when a(...) is called on the loader.
        AdBannerLoader(hostActivity, this, adContainer).run {
            l_2.a(hostActivity, this)
        }

        return view
    }

    override fun onItemClick(position: Int) {
        // Positions 0 to 5 follow the order in which rows were added in onCreateView; any other
        // position shows a generic toast.
        when (position) {
            // The toast branches use the fragment's nullable context, so a tap while detached
            // shows nothing.
            0 -> context?.let { Toast.makeText(it, novaSettingFunction.getStorageLocation(), Toast.LENGTH_LONG).show() }
            1 -> {
                // This branch uses the activity held by SettingsActions instead of the fragment's
                // nullable context.
                val context = novaSettingFunction.context as Context
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val netInfo = cm.activeNetworkInfo
                if (netInfo != null && netInfo.isConnected) {
                    try {
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        shareIntent.type = "text/plain"
                        // trimMargin drops everything up to each | as well as the blank first and
                        // last lines, giving the app name line, an empty line and the store link.
                        val shareBodyText = """
                    |Let me Recommend you ${context.getString(R.string.app_name)} Application
                    |
                    |https://play.google.com/store/apps/details?id=${context.packageName}
                """.trimMargin()
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText)
                        context.startActivity(Intent.createChooser(shareIntent, "Share vai"))

                    } catch (e: Exception) {
                        Toast.makeText(context, e.message.toString(), Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_LONG).show()
                }
            }
            2 -> novaSettingFunction.openPlayStore()
            3 -> {
                val context = novaSettingFunction.context as Context
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val netInfo = cm.activeNetworkInfo
                if (netInfo != null && netInfo.isConnected) {
                    var foundGmailApp = false
                    val pm: PackageManager = context.packageManager
                    // getPackageInfo throws NameNotFoundException when the mail package is not
                    // installed, which leaves the flag false.
                    try {
                        pm.getPackageInfo("com.google.android.gm", 0)
                        foundGmailApp = true
                    } catch (e: PackageManager.NameNotFoundException) { }
                    if (foundGmailApp) {
                        val emailIntent = Intent(Intent.ACTION_SEND)
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@feedback.example"))
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "")
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "")
                        // The message/rfc822 type and setPackage restrict the send to that one
                        // mail app; the subject and body start empty.
                        emailIntent.type = "message/rfc822"
                        emailIntent.setPackage("com.google.android.gm")
                        try {
                            context.startActivity(emailIntent)
                        } catch (ex : ActivityNotFoundException) {
                            ex.printStackTrace()
                            Toast.makeText(context, "Not Found", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(
                            context,
                            "Please Download Gmail App and try to give feedback again",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_LONG).show()
                }
            }
            4 -> {
                val context = novaSettingFunction.context as Context
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val netInfo = cm.activeNetworkInfo
                if (netInfo != null && netInfo.isConnected) {
                    try {
                        // Opens the developer's listing by searching for publisher developer_name;
                        // if no app handles the market scheme, the https developer page is used
                        // instead.
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:${context.getString(R.string.developer_name)}")))
                    } catch (anfe: ActivityNotFoundException ) {
                        context.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/developer?id=${context.getString(R.string.developer_name)}")))
                    } catch(e: IOException ) {
                        Toast.makeText(context, e.message.toString(), Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_LONG).show()
                }
            }
            // Position 5 repeats the package lookup rather than reusing the value shown in the
            // row.
            5 -> context?.let { Toast.makeText(it, novaSettingFunction.getAppVersion(), Toast.LENGTH_LONG).show() }
            else -> context?.let { Toast.makeText(it, "Not Found Error", Toast.LENGTH_LONG).show() }
        }
    }
}
